/*
 * Shows a one-line name editor whose behaviour depends on the int extra frompage in the initValues
 * bundle. onCreate inflates the layout and then calls init, setData and addListeners in that
 * order, so the injected views exist before setData fills them. With frompage 1, saving posts the
 * text as the real_name field to the user-info endpoint. The handler then passes the reply map to
 * handleChangeNameResult, which returns the name to the caller. With frompage 2, saving returns
 * the name at once under the key name, with no request.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 *     description : 编辑名称信息页面
 * </pre>
 */
public class EditNameActivity extends BaseActivity {

	public static final String TAG = "EditNameActivity";
	// flag
	private static final int FLAG_CHANGE_NAME = 1;
	// ui
	@ViewInject(R.id.rl_left) private RelativeLayout rl_left;
	@ViewInject(R.id.iv_left) private ImageView iv_left;
	@ViewInject(R.id.tv_left) private TextView tv_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.et_name) private EditText et_name;
	@ViewInject(R.id.tv_single_right) private TextView tv_single_right;
	// data
	private String name;					//名称
	/**
	 * Stays 0 when the bundle or its frompage key is missing. In that case the title keeps its
	 * layout text, and a non-empty save does nothing.
	 */
	private int frompage;					//来自页面
	//result
	private Map<String, Object> changeNameResult;
	//handler
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply map is read from msg.obj and msg.what is not checked. The only request
			// this screen posts is tagged FLAG_CHANGE_NAME.
			changeNameResult = (Map<String, Object>) msg.obj;
			if(changeNameResult!=null){
				LogUtil.i(TAG, changeNameResult.toString());
				handleChangeNameResult();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from the layout, the injection or the data setup is passed to
		// ExceptionUtil, and onCreate still returns normally.
		try {
			setContentView(R.layout.activity_edit_name);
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
			if(extras.containsKey("name")){
				name = extras.getString("name");
				et_name.setText(name);
			}
			if(extras.containsKey("frompage")){
				frompage = extras.getInt("frompage");
			}
		}

		//更新顶部栏信息
		if(frompage==1){
			tv_title.setText("名称");
		}else if(frompage==2){
			tv_title.setText("活动标题");
		}
		//显示顶部栏控件
		rl_left.setVisibility(View.VISIBLE);
		tv_single_right.setVisibility(View.VISIBLE);
		tv_single_right.setText("保存");
		//弹出键盘
		showSoftKeyBoard(et_name);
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
				// The text is read again on each tap. An empty value gets a toast and sends no
				// request and no result.
				name = et_name.getText().toString();
				if(StringUtils.isEmpty(name)){
					ToastUtils.show(context, "请输入内容");
				}else{
					if(frompage==1){
						loadData();
					}else if(frompage==2){
						Intent intent = new Intent();
						intent.putExtra("name", name);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	//功能类
	/**
	 * 修改名称
	 */
	private void loadData() {
		RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL,biz,context);
		params.addBodyParameter("field", "real_name");
		params.addBodyParameter("value", name);
		x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_CHANGE_NAME));
	}

	private void handleChangeNameResult() {
		try {
			if(changeNameResult!=null){
				// errno 1 is the only success value. Any other value keeps the screen open and
				// shows the server's message, so the user can edit the name and save again.
				int errno = StringUtils.toInt(changeNameResult.get("errno"));
				String message = StringUtils.toString(changeNameResult.get("message"));
				if(errno==1){
					Intent intent = new Intent();
					intent.putExtra("name", name);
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
