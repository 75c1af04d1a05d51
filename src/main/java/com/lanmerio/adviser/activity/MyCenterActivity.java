/*
 * Shows the signed-in user's profile (avatar, name, phone, sex, introduction, shop and
 * qualification state) and lets the user edit it. The profile comes from the "initValues" bundle
 * or, failing that, from the server. Every server call goes through loadData with a flag, and its
 * reply comes back to the handler under that same flag. The handler stores the reply map in a
 * field and calls a handle method that treats errno 1 as success and updates the views and biz.
 * Edits made in child activities return through onActivityResult. Any edit sets hasChanged, and
 * leaving the screen then reports result code 17 to the caller.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.FileManager;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.ReadImgToBinary2;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.CircleImageView;
import com.lanmerio.adviser.common.widget.WheelView;
import com.lanmerio.adviser.common.widget.WheelView.OnWheelViewListener;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.entitiy.User;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Silences the lint warning for the anonymous Handler below, which keeps an implicit reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class MyCenterActivity extends BaseActivity {

	@ViewInject(R.id.civ_head)
	CircleImageView civHead;

	@ViewInject(R.id.rl_left)
	RelativeLayout rlLeft;
	@ViewInject(R.id.rl_user_header)
	RelativeLayout rlUserHeader;
	@ViewInject(R.id.rl_name)
	RelativeLayout rlName;
	@ViewInject(R.id.rl_phone)
	RelativeLayout rlPhone;
	@ViewInject(R.id.rl_sex)
	RelativeLayout rlSex;
	@ViewInject(R.id.rl_introduce)
	RelativeLayout rlIntroduce;
	@ViewInject(R.id.rl_shop)
	RelativeLayout rlShop;
	@ViewInject(R.id.rl_qulification)
	RelativeLayout rlQulification;

	@ViewInject(R.id.tv_name)
	TextView tvName;
	@ViewInject(R.id.tv_phone)
	TextView tvPhone;
	@ViewInject(R.id.tv_sex)
	TextView tvSex;
	@ViewInject(R.id.tv_introduce)
	TextView tvIntroduce;
	@ViewInject(R.id.tv_shop)
	TextView tvShop;
	@ViewInject(R.id.tv_qulification)
	TextView tvQulification;
	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	/**
	 * These codes share one number space. The same value can serve as a startActivityForResult
	 * request code, a loadData flag and a handler message what, so every code must stay distinct.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;// 选取本地图片
	private static final int FLAG_REQ_CUT_IMAGE = 2;// 裁剪之后的图片
	private static final int FLAG_REQ_CAMERA = 3;// 拍照上传
	private static final int FLAG_CHANGE_HEADER_ICON = 4;// 设置用户头像
	private static final int FLAG_REQ_NAME = 5;
	private static final int FLAG_REQ_PHONE = 6;
	private static final int FLAG_REQ_INTRO = 7;
	private static final int FLAG_CHANGE_SEX = 8;// 设置用户性别
	private static final int REQUEST_QULIFICATION_STATE = 9;
	private static final int FLAG_REQ_QULIFICATION = 10;
	private static final int FLAG_REQ_SELECT_SHOP = 11;
	private static final int FLAG_QULIFICATION = 12;
	private static final int REQUEST_VERCODE_URL = 13;
	private static final int FLAG_REQUEST_BIND_START_TIMER = 14;
	private static final int FLAG_REQUEST_BIND_MOBILE_LOGIN = 15;
	private static final int FLAG_REQUEST_USER_INFO = 16;
	/**
	 * bindPhoneNumber is read from the dialog just before loadData runs, and both the vercode
	 * request and the bind request send it. headerPath holds the cropped image that is uploaded as
	 * the avatar.
	 */
	private String headerPath, bindPhoneNumber, bindVercode;

	public static final String TAG = "MyCenterActivity";

	/**
	 * Kept in a field so that the path survives the round trip to the camera app and
	 * onActivityResult can hand it to the cropper.
	 */
	private String cameraPath;
	/**
	 * Overwritten by the sex dialog's OK button before the FLAG_CHANGE_SEX request sends it.
	 */
	private String sex = "男";
	/**
	 * Each map holds the latest reply for one request kind. The handler assigns it just before the
	 * matching handle method reads it.
	 */
	private Map<String, Object> changeHeaderIconResult;
	private Map<String, Object> qulificationStateResult;
	private Map<String, Object> phoneVercodeResult;
	private Map<String, Object> bindPhoneLoginResult;
	private Map<String, Object> userInfoResult;
	private User userinfo;
	/**
	 * Set by any edit, decides whether closing the screen returns MYCENTER_RESULT_OK.
	 */
	private boolean hasChanged = false;
	/**
	 * A custom result code rather than RESULT_OK, so the caller has to compare against 17.
	 */
	private static final int MYCENTER_RESULT_OK = 17;
	private static final String TITLE = "title";

	/**
	 * Built on the thread that constructs the activity, which is the main thread. Replies and
	 * timer ticks therefore reach the views on the UI thread even though they are sent from other
	 * threads. A null msg.obj is ignored. Other what values, such as FLAG_CHANGE_SEX or the 0 used
	 * by the shop update, match no case and are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_CHANGE_HEADER_ICON:
					changeHeaderIconResult = (Map<String, Object>) msg.obj;
					if (changeHeaderIconResult != null) {
						LogUtil.i(TAG, changeHeaderIconResult.toString());
						handleChangeHeaderIconResult();
					}
					break;
				case REQUEST_QULIFICATION_STATE:
					qulificationStateResult = (Map<String, Object>) msg.obj;
					if (qulificationStateResult != null) {
						LogUtil.i(TAG, qulificationStateResult.toString());
						handleQulificationStateResult();
					}
					break;
				case REQUEST_VERCODE_URL:
					phoneVercodeResult = (Map<String, Object>) msg.obj;
					if (phoneVercodeResult != null) {
						LogUtil.i(TAG, phoneVercodeResult.toString());
						handlePhoneVercodeResult();
					}
					break;
				// One tick per period. bindNum starts at 60, so the first tick, which fires at
				// once, shows "59秒". The tick at about 59 s shows "0秒", and the tick at 60 s finds
				// 0, cancels the timer and re-enables the button.
				case FLAG_REQUEST_BIND_START_TIMER:
					if (bindNum <= 0) {
						operateLimitFlag = false;
						timer.cancel();
						timer = null;
						btn_get_bind_vercode.setText(R.string.obtain_verification_code);
						btn_get_bind_vercode.setEnabled(true);
					} else {
						bindNum--;
						btn_get_bind_vercode.setText(bindNum + "秒");
						btn_get_bind_vercode.setEnabled(false);
					}
					break;
				case FLAG_REQUEST_BIND_MOBILE_LOGIN:
					bindPhoneLoginResult = (Map<String, Object>) msg.obj;
					if (bindPhoneLoginResult != null) {
						LogUtil.i(TAG, bindPhoneLoginResult.toString());
						handleBindPhoneLoginResult();
					}
					break;
				case FLAG_REQUEST_USER_INFO:
					userInfoResult = (Map<String, Object>) msg.obj;
					if (userInfoResult != null) {
						LogUtil.i(TAG, userInfoResult.toString());
						handleUserInfoResult();
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private boolean operateLimitFlag = false;
	/**
	 * Seconds left on the countdown. It is reset to 60 before each new countdown starts.
	 */
	private int bindNum = 60;
	/**
	 * Tick interval in milliseconds.
	 */
	private static final int period = 1000;
	private Timer timer;
	/**
	 * Reassigned every time the phone dialog opens, so the countdown always updates the button of
	 * the most recent dialog.
	 */
	private Button btn_get_bind_vercode;

	/**
	 * Any exception during setup goes to ExceptionUtil instead of ending the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_my_center);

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
			rlLeft.setVisibility(View.VISIBLE);
			tvTitle.setText("个人中心");
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("user")) {
					userinfo = (User) bundle.getSerializable("user");
				}
			}
			if (userinfo != null) {
				initUserView();
			} else {
				loadData(FLAG_REQUEST_USER_INFO);
			}
			loadData(REQUEST_QULIFICATION_STATE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The avatar URL is BASE_IMAGE_URL followed by the user's relative avatar path. Any sex other
	 * than exactly "女", including null, shows "男". An empty intro shows a placeholder text.
	 */
	private void initUserView() {
		Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL + userinfo.getAvatar()).into(civHead);
		tvName.setText(userinfo.getReal_name());
		tvPhone.setText(Utils.getSpefificPhone(userinfo.getMobile()));

		if ("女".equals(userinfo.getSex())) {
			tvSex.setText("女");
		} else {
			tvSex.setText("男");
		}

		if (StringUtils.isEmpty(userinfo.getIntro())) {
			tvIntroduce.setText("这个人很神秘，什么都没写");
		} else {
			tvIntroduce.setText(userinfo.getIntro());
		}

		// The dealer name is shown as the shop.
		tvShop.setText(userinfo.getDealer_name());
	}

	@Override
	protected void addListeners() {
		try {
			// Behaves the same as onBackPressed, so the caller learns about edits whichever way
			// the user leaves.
			rlLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasChanged) {
						setResult(MYCENTER_RESULT_OK);
					}
					finish();
				}
			});
			rlUserHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showHeaderDialog();
				}
			});
			rlName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userinfo == null) return; // 个人资料尚未载入
					Bundle bundle = new Bundle();
					bundle.putString("name", userinfo.getReal_name());
					bundle.putInt("frompage", 1);
					enterPageForResult(EditNameActivity.class, bundle, FLAG_REQ_NAME);
				}
			});

			// The phone number is changed in a dialog with SMS verification rather than in a child
			// activity.
			rlPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showBindPhoneDialog();
				}
			});

			rlSex.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showSexDialog();
				}
			});
			rlIntroduce.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userinfo == null) return; // 个人资料尚未载入
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", 1);
					bundle.putString("intro", userinfo.getIntro());
					enterPageForResult(EditIntroduceActivity.class, bundle, FLAG_REQ_INTRO);
				}
			});
			// Opened without a bundle. The chosen shop and the qualification refresh are handled
			// in onActivityResult.
			rlShop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPageForResult(Bind4SActivity.class, FLAG_REQ_SELECT_SHOP);
				}
			});
			rlQulification.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPageForResult(QulificationActivity.class, FLAG_QULIFICATION);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Each case builds parameters through RequestUtils with biz and context, then posts or gets
	 * with a MyHttpRequestCallBack keyed by the same flag, so the reply lands in the matching
	 * handler case. Each failure is caught per case.
	 */
	private void loadData(int flag) {
		switch (flag) {
		case FLAG_CHANGE_HEADER_ICON:
			try {
				RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_AVATAR_URL, biz, context);
				// Decodes the whole cropped file into memory so that ReadImgToBinary2 can encode
				// it as base64 for the "base64Data" body field.
				Bitmap bitmap = BitmapFactory.decodeFile(headerPath);
				String base64Data = ReadImgToBinary2.imgToBase64(headerPath, bitmap);
				requestParams.addBodyParameter("base64Data", base64Data);
				x.http().post(requestParams, new MyHttpRequestCallBack(handler, FLAG_CHANGE_HEADER_ICON));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case FLAG_CHANGE_SEX:
			try {
				// Profile updates share one endpoint and name the target through a "field"/"value"
				// pair. Here "value" is whatever the sex dialog last stored in sex.
				RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
				requestParams.addBodyParameter("field", "sex");
				requestParams.addBodyParameter("value", sex);
				x.http().post(requestParams, new MyHttpRequestCallBack(handler, FLAG_CHANGE_SEX));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case REQUEST_QULIFICATION_STATE:
			try {
				RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_QULIFICATION_STATE_URL, biz, context);
				x.http().get(requestParams, new MyHttpRequestCallBack(handler, REQUEST_QULIFICATION_STATE));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case REQUEST_VERCODE_URL:
			try {
				RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_PHONE_VERCODE_URL, biz, context);
				// Relies on the dialog having stored a validated number in bindPhoneNumber first.
				requestParams.addBodyParameter("mobile", bindPhoneNumber);
				x.http().post(requestParams, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case FLAG_REQUEST_BIND_MOBILE_LOGIN:
			try {
				// The new number is saved through the update endpoint with field "mobile" and is
				// accepted only together with the SMS code in bindVercode.
				RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
				requestParams.addBodyParameter("field", "mobile");
				requestParams.addBodyParameter("value", bindPhoneNumber);
				requestParams.addBodyParameter(RequestConstant.MOBILE_VERCODE, bindVercode);
				x.http().post(requestParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_BIND_MOBILE_LOGIN));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case FLAG_REQUEST_USER_INFO:
			try {
				RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_USER_INFO_URL, biz, context);
				x.http().get(requestParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_USER_INFO));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		}
	}

	/**
	 * Only errno 1001, 1002 and 1003 produce a toast. Any other value, success included, is
	 * silent, and the countdown keeps running in every case.
	 */
	private void handlePhoneVercodeResult() {
		try {
			operateLimitFlag = false;
			if (phoneVercodeResult != null) {
				int errno = StringUtils.toInt(phoneVercodeResult.get("errno"));
				switch (errno) {
				case 1001:
					ToastUtils.show(context, R.string.phone_null);
					break;
				case 1002:
					ToastUtils.show(context, R.string.phone_freequent);
					break;
				case 1003:
					ToastUtils.show(context, R.string.phone_sms_limit);
					break;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Stops the countdown whatever the outcome. On errno 1 the new number is saved in biz and
	 * shown. Otherwise the server message is toasted. By this time the dialog has already been
	 * dismissed.
	 */
	private void handleBindPhoneLoginResult() {
		operateLimitFlag = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (bindPhoneLoginResult != null) {
			int errno = StringUtils.toInt(bindPhoneLoginResult.get("errno"));
			String message = StringUtils.toString(bindPhoneLoginResult.get("message"));
			if (errno == 1) {
				biz.setPhoneNum(bindPhoneNumber);
				hasChanged = true;
				tvPhone.setText(Utils.getSpefificPhone(bindPhoneNumber));
			} else {
				ToastUtils.show(context, message);
			}
		}
	}

	/**
	 * The dialog is not cancelable, so only iv_close or a bind request that passes validation
	 * closes it. Both buttons re-read the number field and check it in the same order: empty gives
	 * phone_null, and failing StringUtils.isMobile gives phone_length_limit.
	 */
	private void showBindPhoneDialog() {
		try {
			final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
			View view = View.inflate(context, R.layout.dialog_bind_phone, null);
			dialog.setContentView(view);
			dialog.show();
			dialog.setCancelable(false);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			final EditText et_bind_phone_number = (EditText) view.findViewById(R.id.et_bind_phone_number);
			final EditText et_bind_phone_vercode = (EditText) view.findViewById(R.id.et_bind_phone_vercode);
			btn_get_bind_vercode = (Button) view.findViewById(R.id.btn_get_bind_vercode);
			Button btn_bind = (Button) view.findViewById(R.id.btn_bind);
			TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
			TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
			tv_dialog_title.setText("更改手机号");
			iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_get_bind_vercode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bindPhoneNumber = et_bind_phone_number.getText().toString();
					if (StringUtils.isEmpty(bindPhoneNumber)) {
						ToastUtils.show(context, R.string.phone_null);
					} else if (!StringUtils.isMobile(bindPhoneNumber)) {
						ToastUtils.show(context, R.string.phone_length_limit);
					} else {
						// Moves the cursor to the code field so the user can type the SMS code as
						// soon as it is requested.
						et_bind_phone_vercode.setFocusable(true);
						et_bind_phone_vercode.requestFocus();
						loadData(REQUEST_VERCODE_URL);
						// 每次重新开始倒计时
						bindNum = 60;
						// Starts the one-second ticks that drive the countdown text on
						// btn_get_bind_vercode.
						startTimer(FLAG_REQUEST_BIND_START_TIMER);
					}
				}

			});
			btn_bind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bindPhoneNumber = et_bind_phone_number.getText().toString();
					if (StringUtils.isEmpty(bindPhoneNumber)) {
						ToastUtils.show(context, R.string.phone_null);
					} else if (!StringUtils.isMobile(bindPhoneNumber)) {
						ToastUtils.show(context, R.string.phone_length_limit);
					} else {
						bindVercode = et_bind_phone_vercode.getText().toString();
						if (StringUtils.isEmpty(bindVercode)) {
							ToastUtils.show(context, R.string.enter_vercode);
						} else {
							// The code must be exactly 6 characters. For example, "12345" is
							// rejected with a toast and no request is sent.
							if (bindVercode.length() != 6) {
								ToastUtils.show(context, R.string.error_vercode_length);
							} else {
								// The dialog closes right after the request is sent. The outcome
								// shows up later through handleBindPhoneLoginResult.
								loadData(FLAG_REQUEST_BIND_MOBILE_LOGIN);
								dialog.dismiss();
							}
						}
					}
				}
			});
			tv_rule.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebviewActivity.class).putExtra(TITLE, "样例平台服务协议");
					// Opens the service agreement page through loadWebView with SERV_AGREEMENT.
					loadWebView(RequestConstant.SERV_AGREEMENT);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * A non-cancelable notice whose only OK button dismisses it.
	 */
	private void showFillInInfoDialog() {
		try {
			final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
			View view = View.inflate(context, R.layout.dialog_fill_in_info, null);
			dialog.setContentView(view);
			dialog.show();
			dialog.setCancelable(false);
			TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Creates a daemon Timer when none exists, so it cannot keep the process alive. It then
	 * schedules a task with zero delay and a period of 1000 ms that only posts flag to the
	 * handler. All UI work stays in the handler on the main thread.
	 */
	private void startTimer(final int flag) {
		if (timer == null) {
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(flag);
			}
		};
		timer.schedule(task, 0, period);
	}

	/**
	 * On errno 1 the "data" map's "msg" string becomes the qualification label, and any other
	 * errno toasts the server message. A missing data map throws inside the try and is passed to
	 * ExceptionUtil.
	 */
	private void handleQulificationStateResult() {
		try {
			if (qulificationStateResult != null) {
				int errno = StringUtils.toInt(qulificationStateResult.get("errno"));
				String message = StringUtils.toString(qulificationStateResult.get("message"));
				if (errno == 1) {
					@SuppressWarnings("unchecked")
					Map<String, Object> results = (Map<String, Object>) qulificationStateResult.get("data");
					String msg = (String) results.get("msg");
					tvQulification.setText(msg);
				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * On errno 1, "data" is expected to be the new relative avatar path. It is stored on userinfo
	 * when a profile is loaded and reloaded into civHead. A null data leaves the avatar as it is,
	 * and a non-string data throws at the cast and is caught.
	 */
	private void handleChangeHeaderIconResult() {
		try {
			if (changeHeaderIconResult != null) {
				int errno = StringUtils.toInt(changeHeaderIconResult.get("errno"));
				String message = StringUtils.toString(changeHeaderIconResult.get("message"));
				if (errno == 1) {
					String data = (String) changeHeaderIconResult.get("data");
					if (data != null) {
						LogUtil.i(TAG, "头像地址：" + data.toString());
						hasChanged = true;
						if (userinfo != null) userinfo.setAvatar(data);
						Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL + data).into(civHead);
					}
				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示底部弹出dialog
	 */
	private void showHeaderDialog() {
		// Shown as a bottom sheet. Gravity BOTTOM with a full-width window, and y lifts it from
		// the bottom edge by a height that AutoUtils scales to the screen.
		final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		View view = View.inflate(context, R.layout.dialog_choose_header, null);

		TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
		TextView tv_choose_photo = (TextView) view.findViewById(R.id.tv_choose_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.DatePickPopupAnimation);// 设置窗口弹出动画
		dialogWindow.setGravity(Gravity.BOTTOM);
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.y = AutoUtils.getPercentHeightSize(30);
		dialogWindow.setAttributes(lp);

		dialog.show();

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera needs a target file in EXTRA_OUTPUT, so a fresh path is made here and
				// kept in cameraPath for the crop step.
				cameraPath = FileManager.getImagePath(context);
				// 从系统拍照完成后，要能获取到拍照的数据，就要指定保存相片的路径，所以这里新建了一个本地的文件的路径，以待相片保存
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				// A file URI from the saved path. The camera writes the full image there, and
				// onActivityResult reads cameraPath instead of the returned intent.
				Uri uri = Uri.fromFile(new File(cameraPath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, FLAG_REQ_CAMERA); // 开启一个带有返回值的Activity，请求码为CAMERA
				dialog.dismiss();
			}
		});
		tv_choose_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); // 创建Intent对象，用于打开手机本地相册

				intent.setAction(Intent.ACTION_PICK); // 设置Intent的动作为选择条目
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE); // 开启一个带有返回值的Activity，请求码为CHOOSE_IMAGE
				dialog.dismiss();
			}
		});
	}

	/**
	 * Items come from R.array.sex. tempsex starts as the sex currently shown, so pressing OK
	 * without scrolling keeps the current value.
	 */
	private void showSexDialog() {
		final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		View view = View.inflate(context, R.layout.dialog_choose_sex, null);
		TextView tv_sex_cancel = (TextView) view.findViewById(R.id.tv_sex_cancel);
		TextView tv_sex_ok = (TextView) view.findViewById(R.id.tv_sex_ok);
		WheelView wv_sex = (WheelView) view.findViewById(R.id.wv_sex);
		wv_sex.setItems(Arrays.asList(getResources().getStringArray(R.array.sex)));
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.DatePickPopupAnimation);// 设置窗口弹出动画
		dialogWindow.setGravity(Gravity.BOTTOM);
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();

		// A one-element array, because the anonymous listener can only capture an effectively
		// final variable yet must change the value it holds.
		final String[] tempsex = { tvSex.getText().toString() };
		wv_sex.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				tempsex[0] = item;
			}
		});
		tv_sex_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_sex_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new sex is shown and marked changed before the server replies, and that
				// reply has no handler case.
				sex = tempsex[0];
				tvSex.setText(sex);
				hasChanged = true;
				loadData(FLAG_CHANGE_SEX);
				dialog.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
				String sdPath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved to a file path through the content
					// resolver's DATA column. A URI without one, such as a plain file URI, uses
					// its path directly. When no intent comes back, sdPath stays "" and the
					// cropper is still started.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
								null);
						if (null == cursor) {
							ToastUtils.show(context, R.string.no_find_image);
							return;
						}
						// The result of moveToFirst is not checked. An empty cursor makes
						// getString throw, and the exception is caught below.
						cursor.moveToFirst();
						sdPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					} else {
						sdPath = uri.getPath();
					}
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE); // 开启一个带有返回值的Activity，请求码为CUT_IMAGE
			} else if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE); // 开启一个带有返回值的Activity，请求码为CUT_IMAGE
			} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
				hasChanged = true;
				// The cropper returns the cropped file under "path". A null path skips the upload,
				// although hasChanged is already set.
				String resultImgPath = data.getStringExtra("path");
				if (resultImgPath != null && resultCode == RESULT_OK) {
					headerPath = data.getStringExtra("path");
					loadData(FLAG_CHANGE_HEADER_ICON);
					LogUtil.i(TAG, "headerPath = " + headerPath);
				}
			} else if (requestCode == FLAG_REQ_NAME && resultCode == RESULT_OK) {
				hasChanged = true;
				String name = data.getStringExtra("name");
				userinfo.setReal_name(name);
				tvName.setText(name);
			} else if (requestCode == FLAG_REQ_PHONE && resultCode == RESULT_OK) {
				hasChanged = true;
				String phone = data.getStringExtra("phone");
				userinfo.setMobile(phone);
				tvPhone.setText(Utils.getSpefificPhone(phone));
			} else if (requestCode == FLAG_REQ_INTRO && resultCode == RESULT_OK) {
				hasChanged = true;
				String intro = data.getStringExtra("intro");
				userinfo.setIntro(intro);
				tvIntroduce.setText(intro);
			} else if (requestCode == FLAG_REQ_SELECT_SHOP && resultCode == RESULT_OK) {
				if (data != null) {
					hasChanged = true;
					Car shop = (Car) data.getSerializableExtra("dealer");
					if (userinfo != null) { // 个人资料未载入时也保存所选门店
						userinfo.setDealer_name(shop.getCar_name());
						userinfo.setDealer_id(shop.getId());
					}
					tvShop.setText(shop.getCar_name());
					biz.setDealerId(shop.getId());
					biz.setDealerName(shop.getCar_name());
					RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
					params.addBodyParameter("field", "dealer_id");
					params.addBodyParameter("value", shop.getId());
					x.http().post(params, new MyHttpRequestCallBack(handler, 0));
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
					params.addBodyParameter("field", "dealer_name");
					params.addBodyParameter("value", shop.getCar_name());
					x.http().post(params, new MyHttpRequestCallBack(handler, 0));
				}
			} else if (requestCode == FLAG_QULIFICATION && resultCode == RESULT_OK) {
				hasChanged = true;
				loadData(REQUEST_QULIFICATION_STATE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		if (hasChanged) {
			setResult(MYCENTER_RESULT_OK);
		}
		finish();
	}

	/**
	 * On errno 1 a new User is built from the "data" map, with each field converted by
	 * StringUtils.toString. Name, avatar and mobile are copied into biz, then the views are
	 * refreshed. A null data changes nothing, and any other errno toasts the server message.
	 */
	private void handleUserInfoResult() {
		try {
			if (userInfoResult != null) {
				int errno = StringUtils.toInt(userInfoResult.get("errno"));
				String message = StringUtils.toString(userInfoResult.get("message"));
				if (errno == 1) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) userInfoResult.get("data");
					if (data != null) {
						userinfo = new User();
						userinfo.setUserId(StringUtils.toString(data.get("id")));
						userinfo.setMobile(StringUtils.toString(data.get("mobile")));
						userinfo.setLevel_info(StringUtils.toString(data.get("level_info")));
						userinfo.setAvatar(StringUtils.toString(data.get("avatar")));
						userinfo.setReal_name(StringUtils.toString(data.get("real_name")));
						userinfo.setDealer_id(StringUtils.toString(data.get("dealer_id")));
						userinfo.setProvince_id(StringUtils.toString(data.get("province_id")));
						userinfo.setNews_num(StringUtils.toString(data.get("news_num")));
						userinfo.setActivity_num(StringUtils.toString(data.get("activity_num")));
						userinfo.setPic_num(StringUtils.toString(data.get("pic_num")));
						userinfo.setReview_num(StringUtils.toString(data.get("review_num")));
						userinfo.setReview_percent(StringUtils.toString(data.get("review_percent")));
						userinfo.setIs_vertify(StringUtils.toString(data.get("is_vertify")));
						userinfo.setUser_score(StringUtils.toString(data.get("user_score")));
						userinfo.setIntro(StringUtils.toString(data.get("intro")));
						userinfo.setSex(StringUtils.toString(data.get("sex")));
						userinfo.setDealer_name(StringUtils.toString(data.get("dealer_name")));
						biz.setUserName(userinfo.getReal_name());
						biz.setUserAvatar(userinfo.getAvatar());
						biz.setPhoneNum(userinfo.getMobile());
						initUserView();
					}
				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
