/*
 * Loads and submits an article's display settings: a start and end time and two on/off flags for
 * phone and address. setData fills the title bar and posts a request for the current settings, and
 * the xUtils callback hands each response to handler. handler stores the map under its message
 * flag and calls handleMoreSettingInfoResult or handleSubmitInfoResult. startStamp and endStamp,
 * in seconds, and is_tel and is_address are shared state: the server fills them, the switches and
 * the date dialog change them, and loadData sends them on submit. The startTime and endTime
 * Calendars are created in setData and must exist before initView or the date dialog read them.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.SwitchView;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.Calendar;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description: 设置更多
 */

public class ArticleSettingMoreFrag extends BaseFragment {
	public final static String TAG = "ArticleSettingMoreFrag";
	pubArticleAct myContext;

	/**
	 * Message codes passed to MyHttpRequestCallBack and matched again in handleMessage, so each
	 * response reaches its own handler.
	 */
	private static final int FLAG_REQUEST_MORE_SETTING_INFO = 1;
	private static final int FLAG_SUBMIT_MORE_SETTING_INFO = 2;

	private Map<String,Object> moreSettingInfoResult;
	private Map<String,Object> submitInfoResult;

	/**
	 * Epoch seconds; 0 means the time is not set, and submit refuses while either one is 0.
	 */
	private long startStamp;
	private long endStamp;
	/**
	 * 1 means on and 0 means off; both flags are sent as decimal strings on submit.
	 */
	private int is_tel;
	private int is_address;

	/**
	 * Blocks a second submit while one is in flight. It is cleared when the times are missing or
	 * the request comes back; on success the activity also finishes.
	 */
	private boolean operationFlag = false;
	/**
	 * Response maps arrive here as msg.obj; any exception while handling them goes to
	 * ExceptionUtil instead of being thrown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_MORE_SETTING_INFO:
						moreSettingInfoResult = (Map<String, Object>) msg.obj;
						if (moreSettingInfoResult != null) {
							LogUtil.i(TAG, moreSettingInfoResult.toString());
							handleMoreSettingInfoResult();
						}
						break;
					case FLAG_SUBMIT_MORE_SETTING_INFO:
						submitInfoResult = (Map<String, Object>) msg.obj;
						// A failed request frees the submit button too.
						operationFlag = false;
						if (submitInfoResult != null) {
							LogUtil.i(TAG, submitInfoResult.toString());
							handleSubmitInfoResult();
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Bind(R.id.rl_left)
	RelativeLayout rl_left;
	@Bind(R.id.tv_left)
	TextView tv_left;
	@Bind(R.id.iv_left)
	ImageView iv_left;
	@Bind(R.id.tv_title)
	TextView tv_title;
	@Bind(R.id.tv_single_right)
	TextView tv_single_right;

	@Bind(R.id.switch_tel)
	SwitchView switch_tel;
	@Bind(R.id.switch_address)
	SwitchView switch_address;

	@Bind(R.id.container_time)
	RelativeLayout container_time;
	@Bind(R.id.tv_time)
	TextView tv_period;

	public static ArticleSettingMoreFrag newInstance() {
		ArticleSettingMoreFrag myfragment = new ArticleSettingMoreFrag();
		return myfragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		myContext = (pubArticleAct) context;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.frag_article_settingmore, container, false);
		init();
		setData();
		return thisView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateUI();
		addListeners();
	}
	private void updateUI() {
		switchView();
		// Tapping the time row opens the date dialog, which edits startTime and endTime.
		container_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerWindow();
			}
		});
	}
	private void switchView() {
		// Each callback sets the switch state itself and records 1 or 0 in the flag that submit
		// sends.
		switch_tel.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				switch_tel.setState(true);
				is_tel = 1;
			}

			@Override
			public void toggleToOff() {
				switch_tel.setState(false);
				is_tel = 0;
			}
		});
		switch_address.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				switch_address.setState(true);
				is_address = 1;
			}

			@Override
			public void toggleToOff() {
				switch_address.setState(false);
				is_address = 0;
			}
		});
	}
	@Override
	protected void setData() {
		// The title comes from the host activity's diyTitleName.
		tv_title.setText(myContext.diyTitleName);
		tv_single_right.setText(getString(R.string.submit));
		tv_single_right.setVisibility(View.VISIBLE);
		rl_left.setVisibility(View.VISIBLE);
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myContext.finish();
			}
		});
		// The Calendars must be created before loadData, because initView, run from the load
		// response, writes into them; both start at the current time.
		endTime = Calendar.getInstance();
		startTime = Calendar.getInstance();
		loadData(FLAG_REQUEST_MORE_SETTING_INFO);
	}
	@Override
	protected void addListeners() {
		try {
			tv_single_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap while a submit is in flight does nothing; the flag is cleared when the
					// response returns.
					if (!operationFlag) {
						operationFlag = true;
						// For example, with startStamp set and endStamp still 0, no request is
						// sent, a toast asks for the time, and the flag is cleared at once.
						if(startStamp != 0 && endStamp != 0) {
							loadData(FLAG_SUBMIT_MORE_SETTING_INFO);
						} else {
							ToastUtils.show(context, "请设置显示时间");
							operationFlag = false;
						}
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	// 载入数据
	private void loadData(int type) {
		try {
			RequestParams params;
			switch (type) {
				case FLAG_REQUEST_MORE_SETTING_INFO:
					// Both requests carry the article_id taken from biz; the load request sends
					// nothing else.
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MORE_SETTING_INFO_URL, biz, context);
					params.addBodyParameter("article_id", biz.getArticleId());
					x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_MORE_SETTING_INFO));
					break;
				case FLAG_SUBMIT_MORE_SETTING_INFO:
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SET_MORE_SETTING_INFO_URL, biz, context);
					params.addBodyParameter("article_id", biz.getArticleId());
					// The stamps go out in seconds, the same unit the load response uses.
					params.addBodyParameter("start_time",startStamp+"");
					params.addBodyParameter("end_time",endStamp+"");
					params.addBodyParameter("is_tel",is_tel+"");
					params.addBodyParameter("is_address",is_address+"");
					x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SUBMIT_MORE_SETTING_INFO));
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	// 处理接口请求结果
	private void handleMoreSettingInfoResult() {
		try {
			if (moreSettingInfoResult != null) {
				// An errno of 1 means success; any other value shows the server's message as a
				// toast.
				int errno = StringUtils.toInt(moreSettingInfoResult.get("errno"));
				String message = StringUtils.toString(moreSettingInfoResult.get("message"));
				if (errno == 1) {
					// If data is missing, the fields and the switches keep their current values.
					Map<String, Object> data = (Map<String, Object>) moreSettingInfoResult.get("data");
					if (data != null) {
						startStamp = StringUtils.toLong(data.get("start_time"));
						endStamp = StringUtils.toLong(data.get("end_time"));

						is_tel = StringUtils.toInt(data.get("is_tel"));
						is_address = StringUtils.toInt(data.get("is_address"));
						initView();

					}
				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void handleSubmitInfoResult(){
		try {
			if (submitInfoResult != null) {
				int errno = StringUtils.toInt(submitInfoResult.get("errno"));
				String message = StringUtils.toString(submitInfoResult.get("message"));
				if (errno == 1) {
					// Reports success to the caller and closes the screen.
					myContext.setResult(myContext.RESULT_OK);
					myContext.finish();
				} else {
					ToastUtils.show(context, message);
					operationFlag = false;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void initView() {
		try {
			// Any nonzero flag from the server counts as on.
			if(is_tel == 0){
				switch_tel.setState(false);
			}else {
				switch_tel.setState(true);
			}
			if(is_address == 0){
				switch_address.setState(false);
			}else {
				switch_address.setState(true);
			}
			// The server sends seconds and Calendar takes milliseconds, so 86400 becomes 86400000;
			// the label changes only when both times are set.
			if(startStamp != 0 && endStamp != 0) {
				startTime.setTimeInMillis(startStamp * 1000);
				endTime.setTimeInMillis(endStamp * 1000);
				tv_period.setText(Utils.canlendar2MD(startTime) + "-" + Utils.canlendar2MD(endTime));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Working dates that the picker edits directly; they are null until setData runs.
	 */
	private Calendar startTime;
	private Calendar endTime;
	/**
	 * 弹出日期选择器
	 */
	private void showDatePickerWindow() {
		// The dialog sits at the bottom of the screen at full width, with its height following its
		// content.
		final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		View view = View.inflate(context, R.layout.view_dialog_time_picker, null);
		final TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		RadioGroup rg_deadline = (RadioGroup) view.findViewById(R.id.rg_deadline);
		final TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		final TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		final DatePicker date_picker = (DatePicker) view.findViewById(R.id.date_picker);
		final TextView tv_warning = (TextView) view.findViewById(R.id.tv_warning);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.DatePickPopupAnimation);
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// 高度自适应
		dialogWindow.setAttributes(lp);
		dialog.show();

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm is ignored while the warning shows, that is, while the start is later
				// than the end.
				if (tv_warning.getVisibility() != View.VISIBLE) {
					tv_period.setText(Utils.canlendar2MD(startTime) + "-" + Utils.canlendar2MD(endTime));
					// stamps are kept in seconds, as loaded from the server
					startStamp = startTime.getTimeInMillis() / 1000;
					endStamp = endTime.getTimeInMillis() / 1000;
					dialog.dismiss();
				}
			}
		});

		// The listener first edits the start date and writes it into tv_start_time.
		final MyOnDateChangeListener listener = new MyOnDateChangeListener(tv_start_time, tv_warning);
		tv_start_time.setText(Utils.canlendar2YMD(startTime));
		tv_end_time.setText(Utils.canlendar2YMD(endTime));
		// The picker opens on the start date, which matches the listener's initial mode.
		initDatePicker(date_picker, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
				startTime.get(Calendar.DAY_OF_MONTH), listener);
		// Switching the radio button changes which Calendar and label the listener writes, and
		// moves the picker to that date.
		rg_deadline.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_start_time:
						listener.setTextView(tv_start_time, true);
						initDatePicker(date_picker, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
								startTime.get(Calendar.DAY_OF_MONTH), listener);
						break;
					case R.id.rb_end_time:
						listener.setTextView(tv_end_time, false);
						initDatePicker(date_picker, endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH),
								endTime.get(Calendar.DAY_OF_MONTH), listener);
						break;
					default:
						break;
				}
			}
		});
	}
	/**
	 * 初始化日历控件
	 * */
	public void initDatePicker(DatePicker dp, int year, int monthOfYear, int day, DatePicker.OnDateChangedListener listener) {
		// DatePicker.init sets the shown date and installs the listener, replacing the one set on
		// the previous call.
		dp.init(year, monthOfYear, day, listener);
	}
	/**
	 * Writes each picked date into either startTime or endTime and its label, then shows or hides
	 * the order warning.
	 */
	class MyOnDateChangeListener implements DatePicker.OnDateChangedListener {
		private TextView tvDate;
		private boolean isStartTime = true;
		private TextView tvWarning;
		public MyOnDateChangeListener(TextView tv, TextView tvWarning) {
			this.tvDate = tv;
			this.tvWarning = tvWarning;
		}
		public void setTextView(TextView tv, boolean isStartTime) {
			this.tvDate = tv;
			this.isStartTime = isStartTime;
		}
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is 0-based, so January, which is 0, is shown as 1.
			tvDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			if(isStartTime) {
				// Calendar.set(year, month, day) changes only the date, so the time of day stays
				// as it was.
				startTime.set(year, monthOfYear, dayOfMonth);
			} else {
				endTime.set(year, monthOfYear, dayOfMonth);
			}
			// Compares the full instants; a visible warning blocks the dialog's confirm button.
			if (startTime.after(endTime)) {
				tvWarning.setVisibility(View.VISIBLE);
			} else {
				tvWarning.setVisibility(View.GONE);
			}
		}
	}
}
