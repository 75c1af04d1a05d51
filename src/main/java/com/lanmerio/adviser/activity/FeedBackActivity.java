/*
 * Collects user feedback: a type chosen from two radio-style rows, and a description capped at
 * MAX_NUM characters with a live counter. The submit click checks the type and the text, then
 * loadData posts type, title and content to the feedback endpoint, tagged FLAG_REQUEST_FEED_BACK.
 * The handler dispatches on msg.what to handleFeedBackResult, which closes the screen with result
 * code FEEDBACK_RESULT_OK on errno 1. operateLimitFlag is shared between the click and the reply,
 * so further submits are blocked until a reply arrives.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     description : 意见反馈页面
 * </pre>
 */
public class FeedBackActivity extends BaseActivity {

	public static final String TAG = "FeedBackActivity";
	/**
	 * flag
	 */
	private static final int FLAG_REQUEST_FEED_BACK = 1;
	private static final int MAX_NUM = 100;
	/**
	 * Passed to setResult on success in place of RESULT_OK, so the caller sees 20 as the result
	 * code.
	 */
	private static final int FEEDBACK_RESULT_OK = 20;
	/**
	 * setData selects 1 before any click, so the 0 branch in the submit check is reached only if
	 * that setup threw first.
	 */
	private int flag = 0;				//反馈类型：1.意见反馈，2.功能错误
	/**
	 * Set true when a submit starts and reset on empty input or a failed reply. It stays true on
	 * success, because the screen then finishes.
	 */
	private boolean operateLimitFlag = false;//防止重复提交
	/**
	 * ui
	 */
	@ViewInject(R.id.rl_left) private RelativeLayout rl_left;
	@ViewInject(R.id.iv_left) private ImageView iv_left;
	@ViewInject(R.id.tv_left) private TextView tv_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.ll_advice) private LinearLayout ll_advice;
	@ViewInject(R.id.ll_error) private LinearLayout ll_error;
	@ViewInject(R.id.iv_advice) private ImageView iv_advice;	//建议图标
	@ViewInject(R.id.iv_error) private ImageView iv_error;		//功能错误图标
	@ViewInject(R.id.et_detail) private EditText et_detail;		//详情描述
	@ViewInject(R.id.tv_word_count) private TextView tv_word_count;
	@ViewInject(R.id.btn_submit) private Button btn_submit;		//提交按钮
	/**
	 * data
	 */
	private String title;
	private String detail;
	/**
	 * result
	 */
	private Map<String, Object> feedBackResult;
	//handler
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only FLAG_REQUEST_FEED_BACK replies are handled; other tags fall to default and
				// are ignored. Exceptions raised while handling go to ExceptionUtil.
				switch (msg.what) {
					// 提交反馈
					case FLAG_REQUEST_FEED_BACK:
						feedBackResult = (Map<String, Object>) msg.obj;
						if (feedBackResult != null) {
							LogUtil.i(TAG, feedBackResult.toString());
							handleFeedBackResult();
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_feed_back);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			//顶部栏
			tv_title.setText("用户反馈");
			rl_left.setVisibility(View.VISIBLE);

			//反馈类型
			iv_advice.setImageResource(R.mipmap.icon_radiobutton_checked);
			iv_error.setImageResource(R.mipmap.icon_radiobutton_unchecked);
			// Matches the checked advice icon set just above, so the type sent is 1 unless the
			// error row is tapped.
			flag = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//返回键
			rl_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//意见反馈
			ll_advice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row sets both icons, so one icon appears checked and flag matches it:
					// advice 1, error 2.
					iv_advice.setImageResource(R.mipmap.icon_radiobutton_checked);
					iv_error.setImageResource(R.mipmap.icon_radiobutton_unchecked);
					flag = 1;
				}
			});
			//错误反馈
			ll_error.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_advice.setImageResource(R.mipmap.icon_radiobutton_unchecked);
					iv_error.setImageResource(R.mipmap.icon_radiobutton_checked);
					flag = 2;

				}
			});
			//详情描述
			et_detail.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;  // 变化后的文本
				private int selectionStart;
				private int selectionEnd;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Kept so that afterTextChanged can test the full new length before deciding
					// to trim.
					temp = s;
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The counter shows the length before trimming, so it can briefly read
					// 101/100. It reads 100/100 again once the trimmed text re-enters this
					// watcher.
					tv_word_count.setText(s.length()+"/100");
					selectionStart = et_detail.getSelectionStart();
					selectionEnd = et_detail.getSelectionEnd();
					// temp is the text after the edit. Past MAX_NUM, the character just before the
					// cursor is removed: with 100 characters and the cursor at the end, typing one
					// more gives cursor 101, deletes 100..101 and puts the cursor back at 100, where
					// the removed character began. setText re-enters this watcher,
					// but the text is then 100 long, so it does not trim again.
					if (temp.length() > MAX_NUM) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart - 1;
						et_detail.setText(s);
						et_detail.setSelection(tempSelection);//恢复光标位置
					}
				}
			});
			//提交按钮
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is raised before validation and lowered on each rejection, so a tap
					// while a request is pending does nothing.
					if (!operateLimitFlag){
						operateLimitFlag = true;
						if (flag == 0) {
							operateLimitFlag = false;
							ToastUtils.show(context,"请选择反馈类型");
						} else {
							//获取详情描述内容
							detail = et_detail.getText().toString();
							if (StringUtils.isEmpty(detail)) {
								operateLimitFlag = false;
								ToastUtils.show(context,"请输入详情描述");
							} else {
								loadData();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * functions
	 */
	private void loadData() {
		try {
			RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_FEED_BACK_URL, biz, context);
			// flag is sent as its decimal string, "1" or "2".
			params.addBodyParameter("type", flag+"");
			params.addBodyParameter("title", title);
			params.addBodyParameter("content", detail);
			x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_FEED_BACK));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 反馈返回处理
	 */
	private void handleFeedBackResult() {
		if (feedBackResult != null) {
			// On any errno other than 1, clearing operateLimitFlag allows a new submit. The
			// entered text stays in place for a retry.
			int errno = StringUtils.toInt(feedBackResult.get("errno"));
			String message = StringUtils.toString(feedBackResult.get("message"));
			if (errno == 1) {
				setResult(FEEDBACK_RESULT_OK);
				finish();
			} else {
				operateLimitFlag = false;
				ToastUtils.show(context, message);
			}
		}
	}
}
