/*
 * Edits either a mobile number or an activity headcount in one screen, chosen by the frompage int
 * in the initValues bundle. Frompage 1 titles the page 手机, and frompage 2 limits input to four
 * characters and titles it 活动人数. On save, mode 1 checks the number with StringUtils.isMobile and
 * posts it as the mobile field to the user-info endpoint. The handler routes the reply map to
 * handleChangePhoneResult, which hands the number back under phone. Mode 2 returns the raw text
 * under peopleNum without a request.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 *     description : 编辑手机信息页面
 * </pre>
 */
public class EditPhoneActivity extends BaseActivity {

	public static final String TAG = "EditPhoneActivity";
	// ui
	@ViewInject(R.id.rl_left) private RelativeLayout rl_left;
	@ViewInject(R.id.iv_left) private ImageView iv_left;
	@ViewInject(R.id.tv_left) private TextView tv_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.tv_single_right) private TextView tv_single_right;
	@ViewInject(R.id.et_phone_number) private EditText et_phone_number;
	// data
	private String phone;
	/**
	 * 0 when absent, which matches neither mode: the title stays as laid out and a tap on save
	 * does nothing.
	 */
	private int frompage;							//来自页面
	// result
	private Map<String, Object> changePhoneResult;
	//handler
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply map is taken from msg.obj, and msg.what is not read.
			changePhoneResult = (Map<String, Object>) msg.obj;
			if (changePhoneResult != null) {
				LogUtil.i(TAG, changePhoneResult.toString());
				handleChangePhoneResult();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_edit_phone);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() throws Exception {
		Bundle extras = getIntent().getBundleExtra("initValues");
		if(extras!=null){
			if(extras.containsKey("phone")){
				phone = extras.getString("phone");
				et_phone_number.setText(phone);
			}
			if(extras.containsKey("frompage")){
				frompage = extras.getInt("frompage");
			}
		}

		//更新顶部栏信息
		if(frompage==1){
			tv_title.setText("手机");
		}else if(frompage==2){
			// LengthFilter(4) caps the text at four characters, so typing a fifth digit after 1234
			// is rejected. Mode 1 gets no filter, so the length of a phone number is checked only
			// at save time.
			et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			tv_title.setText("活动人数");
		}
		//显示顶部栏控件
		rl_left.setVisibility(View.VISIBLE);
		tv_single_right.setVisibility(View.VISIBLE);
		tv_single_right.setText("保存");
		//弹出键盘
		showSoftKeyBoard(et_phone_number);
	}

	@Override
	protected void addListeners() {
		//顶部栏-返回
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//顶部栏-保存
		tv_single_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty first, then mobile format. An empty field therefore
				// shows the empty prompt, not the format message.
				String input = et_phone_number.getText().toString();
				//电话
				if(frompage==1){
					if(StringUtils.isEmpty(input)){
						ToastUtils.show(context, "请输入手机号");
					}else if(!StringUtils.isMobile(input)){
						ToastUtils.show(context, R.string.phone_length_limit);
					}else{
						// phone is overwritten only after both checks pass, so loadData and the
						// success result both use the validated number.
						phone = input;
						loadData();
					}
				}
				//人数
				else if(frompage==2){
					if(StringUtils.isEmpty(input)){
						ToastUtils.show(context, "请输入活动人数");
					}else{
						Intent intent = new Intent();
						// Returned as a String, not parsed; only emptiness is checked here.
						intent.putExtra("peopleNum", input);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	//功能类
	/**
	 * 修改手机号
	 */
	private void loadData() {
		RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL,biz,context);
		params.addBodyParameter("field", "mobile");
		params.addBodyParameter("value", phone);
		// The literal 1 is the message tag given to the callback; the handler does not read
		// msg.what.
		x.http().post(params, new MyHttpRequestCallBack(handler, 1));
	}

	private void handleChangePhoneResult() {
		try {
			if(changePhoneResult!=null){
				// Only errno 1 closes the screen with the new phone. Any other value shows the
				// server message and leaves the input for another try.
				int errno = StringUtils.toInt(changePhoneResult.get("errno"));
				String message = StringUtils.toString(changePhoneResult.get("message"));
				if(errno==1){
					Intent intent = new Intent();
					intent.putExtra("phone", phone);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
