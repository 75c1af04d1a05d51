/*
 * Serves as the common base for the app's activities. init stores the context, creates a
 * StatusRecordBiz, runs xUtils view injection and passes the activity to
 * MyApplication.addActivity. onDestroy calls MyApplication.finishActivity and cancels the shared
 * timer. Lifecycle hooks also forward to the JPush and Zhuge SDKs. Further helpers cover
 * navigation with an initValues bundle, showing and hiding the soft keyboard, and opening
 * WebviewActivity with a URL. The quote flow runs showAskPriceDialog, then loadData posts the
 * entered price, then mHandler receives the reply, then handleAskPriceResult shows a success
 * dialog that startTimer closes after one second, or a toast.
 */
package com.lanmerio.adviser.base;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanmerio.adviser.MyApplication;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.JsonTool;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所有activity继承于此
 */
public abstract class BaseActivity extends AutoLayoutActivity {

	public final static String TAG  = "BaseActivity";


	protected Context context;
	protected StatusRecordBiz biz;

	/**
	 * A lazily created timer shared by every startTimer call. onDestroy cancels it and sets it to
	 * null. The keyboard helpers use their own local timers instead.
	 */
	private Timer timer;
	/**
	 * The message code passed to MyHttpRequestCallBack, which mHandler matches to route the quote
	 * reply.
	 */
	private final static int REQUEST_ASK_PRICE_URL  		= 1;
	/**
	 * Stores the latest quote reply so handleAskPriceResult can read it.
	 */
	private Map<String, Object> askPriceResult;

	protected abstract void setData() throws Exception;
	protected abstract void addListeners();

	/**
	 * Must run before any helper that uses context or biz, because both fields are null until
	 * then.
	 */
	protected void init() {
		context = this;
		biz = new StatusRecordBiz(context);
		// 初始化
		x.view().inject(this);
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * Created when the activity object is built, so it handles messages on the Looper of the
	 * thread that constructs it. A null reply is skipped. Exceptions go to ExceptionUtil instead
	 * of leaving handleMessage.
	 */
	private Handler mHandler  = new Handler(){
        public void handleMessage(Message msg) {
            try{
                super.handleMessage(msg);

                switch (msg.what) {
                    case REQUEST_ASK_PRICE_URL: // 报价结果
                        askPriceResult = (Map<String, Object>) msg.obj;
                        if (askPriceResult != null) {
                            LogUtil.i(TAG, askPriceResult.toString());
                            handleAskPriceResult();
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception ex){
                ExceptionUtil.handle(ex);
            }

        };
    };

	@Override
	protected void onResume() {
		super.onResume();
	   	/** 极光推送 */
		JPushInterface.onResume(this);

		/** 诸葛统计*/
		ZhugeSDK.getInstance().init(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
	  	/** 极光推送 */
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the shared timer drops any pending one-second dialog dismissal. Setting it to
		// null makes a later startTimer build a new one.
		super.onDestroy();
		/** 诸葛统计*/
		ZhugeSDK.getInstance().flush(getApplicationContext());
		MyApplication.getInstance().finishActivity(this);
		if( timer != null ){
			timer.cancel();
			timer = null;
		}
	}


	/**
	 * 进入其他的Activity
	 */
	public void enterPage(Class<?> cla) {
		if (cla != null)
			enterPage(cla, null);
	}

	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null)
			enterPageForResult(cla, bundle, 0);
	}

	public void enterPageForResult(Class<?> cla, int requestCode) {
		if (cla != null)
			enterPageForResult(cla, null, requestCode);
	}

	public void enterPageForResult(Class<?> cla, Bundle bundle, int requestCode){
		if (cla!=null){
			Intent intent = new Intent(context, cla);
			if (bundle!=null)
				intent.putExtra("initValues", bundle);
			// Only a positive code waits for a result. enterPage passes 0, so it uses plain
			// startActivity, and a negative code does the same.
			if( requestCode > 0 )
				startActivityForResult(intent, requestCode);
			else
				startActivity(intent);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * 唤醒键盘
     */
	public void openkeybord() {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 显示或者隐藏输入法
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏键盘
	 *
	 */
	public void hiddenKeyBoard() {
		// Does nothing when no view has focus, because there is then no window token to pass.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 判断是否为空
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 隐藏键盘
	 *
	 */
	public void hiddenKeyBoard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 判断是否为空
		if (editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

    /**
     * 移动光标到EditText
     * @param editText
     */
	public void openkeybord(final EditText editText) {
		// 设置可获得焦点
		editText.setFocusable(true);
		// showSoftInput runs 300 ms later on a new Timer's thread, after requestFocus above has
		// already been called. Each call creates its own Timer.
		editText.setFocusableInTouchMode(true);
		// 请求获得焦点
		editText.requestFocus();
		// 调用系统输入法
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}

		}, 300);
	}

    /**
     * 开启软键盘
     * @param editText
     */
	public void showSoftKeyBoard(final EditText editText) {
		// 设置可获得焦点
		editText.setFocusable(true);
		// 请求获得焦点
		editText.requestFocus();
		// 调用系统输入法
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}

		}, 500);
	}

	public static final String JUDGE_TYPE 		= "JudgeType";//判断是否是报价

	/**
	 * Set when a quote dialog opens and cleared only by the close icon or a successful submit. Any
	 * other dismissal leaves it true and blocks later dialogs.
	 */
	private boolean isDialogShowing = false;//判断dialog 是否处于显示状态//在显示状态不显示dialog

    /**
     * 弹出我要报价分析
     * @param json
     */
	public void showAskPriceDialog(String json){
		// While a dialog is showing, a new call is ignored entirely and its json is not used.
		if(!isDialogShowing){
			isDialogShowing = true;
			int user_id = 0;
			LogUtil.i(TAG, json);
			//解析result
			String area = null;
			String color = null;
			String type = null;
			String discount = null;
			String avatar = null;
			String user_name = null;
			String car = null;
			String price = null;
			String sid = null;
			long order_id = 0;
			int car_id = 0;
			// If the json does not parse or has no "other" object, ids stay 0 and every text field
			// stays null.
			Map<String, Object> map = JsonTool.getMapObject(json);
			if(map != null){
				Map<String, Object> other = (Map<String, Object>) map.get("other");
				if (other != null) {
					user_id = StringUtils.toInt(other.get("user_id"));
					area = (String) other.get("area");
					color = (String) other.get("color");
					type = (String) other.get("type");
					discount = (String) other.get("discount");
					avatar = (String) other.get("avatar");
					user_name = (String) other.get("user_name");
					car = (String) other.get("car_name");
					price = ""+StringUtils.toFloat(other.get("price"));
					sid  = (String) other.get("s_id");
					car_id = StringUtils.toInt(other.get("car_id"));
					order_id  = StringUtils.toLong(other.get("order_id"));
				}
			}
			LogUtil.i(TAG, "userid=  "+user_id);
			View v  = View.inflate(context, R.layout.popupwindow_ask_price,null);
			final AlertDialog dialog = new AlertDialog.Builder(context, R.style.mydialogstyle).create();
			dialog.setView(v);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			// The widgets below are looked up through the window after this setContentView, so
			// they come from the layout set here, not from v.
			window.setContentView(R.layout.popupwindow_ask_price);
			// With cancelling off, the close icon and a successful submit are the only paths in
			// this method that dismiss the dialog and reset isDialogShowing.
			dialog.setCancelable(false);
			ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
			TextView tvNickname = (TextView) window.findViewById(R.id.tv_nickname);
			TextView tvLocation = (TextView) window.findViewById(R.id.tv_location);
			CircleImageView civUser = (CircleImageView) window.findViewById(R.id.civ_user);
			TextView tvMarketPrice = (TextView) window.findViewById(R.id.tv_market_price);
			TextView tvCarType = (TextView) window.findViewById(R.id.tv_car_type);
			final EditText etQuotePrice = (EditText) window.findViewById(R.id.et_quote_price);
			final Button btnSubmit = (Button) window.findViewById(R.id.btn_submit);
			tvNickname.setText(user_name);
			tvLocation.setText(area);
			Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL+avatar).into(civUser);
			tvMarketPrice.setText(price);
			tvCarType.setText(car);
			// A one-element array, so the anonymous listener can change a flag captured from this
			// method. It blocks a second tap while the first is being handled.
			final boolean[] operatingFlag = {false};
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isDialogShowing = false;
				}
			});
			// Copies into final locals so the anonymous listener can capture them.
			final long finalOrderId = order_id;
			final int finalCar_id = car_id;
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!operatingFlag[0]){
						operatingFlag[0] = true;
						String quotePrice  = etQuotePrice.getText().toString();
						// An empty price shows a toast and clears the flag, so the user can try
						// again with the dialog still open.
						if(StringUtils.isEmpty(quotePrice)){
							ToastUtils.show(context, R.string.pleace_enter_quote_price);
							operatingFlag[0] = false;
						}else{
							// The dialog closes at once, without waiting for the reply. The result
							// arrives later through mHandler.
							loadData(finalOrderId+"",finalCar_id,quotePrice);
							dialog.dismiss();
							isDialogShowing = false;
						}
					}
				}
			});
		}
	}

	private void loadData(String orderId,int car_id,String quotePrice){
		try {
			// Posts id and saler_price. The reply reaches mHandler as REQUEST_ASK_PRICE_URL, which
			// then calls handleAskPriceResult.
			RequestParams params = RequestUtils.getRequestParams( RequestConstant.REQUEST_ASK_PRICE_URL , biz, context);
			// 添加请求参数
			params.addBodyParameter("id", ""+orderId);
			params.addBodyParameter("saler_price", quotePrice);
			x.http().post(params, new MyHttpRequestCallBack(mHandler, REQUEST_ASK_PRICE_URL));
		}catch (Exception ex){
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * Only errno 1 counts as success and shows the success dialog. Any other value, for example 0,
	 * shows the reply's message as a toast.
	 */
	private void handleAskPriceResult(){
		if( askPriceResult != null ){
			int errno = StringUtils.toInt(askPriceResult.get("errno"));
			String message = StringUtils.toString(askPriceResult.get("message"));
			if( errno == 1 ){
				showSuccessDialog("报价成功");
			}else{
				ToastUtils.show(context, message);
			}
		}
	}

	/**
     * 显示 操作成功弹出框
     */
    public void showSuccessDialog(String str){
        try {
            View v = View.inflate(context, R.layout.dialog_success, null);
            TextView tv_success = (TextView) v.findViewById(R.id.tv_success);
            tv_success.setText(str);
            Dialog dialog = new Dialog(context, R.style.mydialogstyle);
            dialog.setContentView(v);
            dialog.show();
            startTimer(dialog);
        }catch (Exception ex){
            ExceptionUtil.handle(ex);
        }
    }

	/**
	 * Timer(true) runs on a daemon thread. Because its task runs off the UI thread, the dismiss is
	 * posted through runOnUiThread. Several dialogs can be pending at once on the same timer, each
	 * with its own task.
	 */
	public void startTimer(final Dialog dialog) {
		if( timer == null )
			timer = new Timer(true);

		// 1秒后关闭弹出框
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 1000);
	}

	/**
	 * extends activity 页面类
     */
	public final static String PAGETO 			= "PageTo";
	public final static String PAGEFROM 		= "PageFrom";
	public String 				mPageTo 		= "";
	public String 				mPageFrom 		= "";
	public String 				mJudgeType 		= "";//判断是否是报价 JUDGE_TYPE 报价 空

	/**
	 * Puts the URL in the PAGETO extra and starts WebviewActivity from the stored context.
	 */
	public void loadWebView( String url ){
		Intent intent = new Intent( context , WebviewActivity. class);
		intent.putExtra(PAGETO, url);
		startActivity( intent );
	}

	/**
	 * The context parameter hides the field of the same name and is used only to build the Intent.
	 * The activity itself still calls startActivity.
	 */
	public void loadWebView4Rich( String url ,Context context){
		Intent intent = new Intent( context , WebviewActivity. class);
		intent.putExtra(PAGETO, url);
		startActivity( intent );
	}
}
