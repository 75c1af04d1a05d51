/*
 * Drives a profile form that the user completes before moving on to FillInInfoActivity02. On
 * creation it requests the saved base info and pre-fills the avatar, name, sex, phone, dealer name
 * and intro. The avatar comes from the camera or gallery, goes through CropImageActivity and is
 * uploaded as base64. Sex is saved to the server as soon as it is confirmed, and a bind dialog
 * with a countdown timer can set the phone. Submit posts the whole profile and, if the dealer name
 * was typed, fetches a dealer id before opening the next page with the shop. Every response comes
 * back through one Handler keyed by request flag, which stores it in a result field and calls the
 * matching handle method.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.lanmerio.adviser.common.widget.WheelView;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.entitiy.User;
import com.makeramen.roundedimageview.RoundedImageView;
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
 * One screen whose requests, dialogs and activity results all share the fields user, shop, sex,
 * biz and the result maps, so the order of callbacks decides what gets sent.
 */
public class FillInInfoActivity01 extends BaseActivity {

	/**
	 * Clickable only when the base info had no mobile; initView then attaches a listener that
	 * opens the bind-phone dialog.
	 */
	@ViewInject(R.id.ll_phone)
	LinearLayout ll_phone;
	
	/**
	 * The source of the phone number on submit, filled from the base info or after a successful
	 * bind.
	 */
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	
	@ViewInject(R.id.rl_avator)
	RelativeLayout rl_avator;
	
	@ViewInject(R.id.tv_title)
	TextView tvTitle;
	
	@ViewInject(R.id.rl_left)
	RelativeLayout rlLeft;
	
	@ViewInject(R.id.iv_header_bg)
	ImageView ivHeaderBg;
	
	/**
	 * Holds the dealer name, either picked through Bind4SActivity or typed; on submit its text is
	 * compared with shop's name to choose between the selected and typed path.
	 */
	@ViewInject(R.id.et_4s)
	TextView et4s;
	
	@ViewInject(R.id.tv_info)
	TextView tvInfo;
	
	@ViewInject(R.id.tv_01)
	TextView tv01;
	
	@ViewInject(R.id.iv_choose4s)
	ImageView ivChoose4s;
	
	@ViewInject(R.id.tv_02)
	TextView tv02;
	
	@ViewInject(R.id.et_name)
	EditText etName;
	
	@ViewInject(R.id.tv_03)
	TextView tv03;
	
	@ViewInject(R.id.ll_sex)
	LinearLayout llSex;
	
	@ViewInject(R.id.tv_sex)
	TextView tvSex;
	
	@ViewInject(R.id.tv_4s_label)
	TextView tv4sLabel;
	
	@ViewInject(R.id.ll_4s)
	LinearLayout ll4s;
	
	
	@ViewInject(R.id.et_intro)
	EditText etIntro;
	
	/**
	 * Shows the intro length as "n/30", updated on every edit.
	 */
	@ViewInject(R.id.tv_words_num)
	TextView tvWordsNum;
	
	@ViewInject(R.id.btn_submit)
	Button btnSubmit;
	
	/**
	 * Shows the avatar, loaded with Glide from the base info or with Picasso after an upload.
	 */
	@ViewInject(R.id.iv_header)
	RoundedImageView ivHeader;
	
	@ViewInject(R.id.tv_header)
	TextView tv_header;
	
	
	@ViewInject(R.id.tv_qulification)
	TextView tvQulification;
	
	public final static String TAG = "FillInInfoActivity01";
	
	/**
	 * Request codes for startActivityForResult: choose = 1, crop = 2, camera = 3.
	 */
	private final static int FLAG_REQ_CHOOSE_IMAGE = 1;
	private final static int FLAG_REQ_CUT_IMAGE = FLAG_REQ_CHOOSE_IMAGE + 1;
	private final static int FLAG_REQ_CAMERA = FLAG_REQ_CUT_IMAGE + 1;
	
	/**
	 * Flags 4 to 9 serve both as handler message codes and, for 6 and 9, as activity request
	 * codes; each is derived from the one before so the values stay distinct.
	 */
	private final static int FLAG_CHANGE_HEADER_ICON = 4;
	private final static int FLAG_CHANGE_SEX = 5;
	private final static int FLAG_REQ_SELECT_SHOP = FLAG_CHANGE_SEX + 1;
	/**
	 * The handler has no case for FLAG_CHANGE_SEX, so only these request flags, the verification
	 * and dealer-id flags and the timer flag have their messages processed.
	 */
	private static final int REQUEST_BASE_INFO = FLAG_REQ_SELECT_SHOP + 1;
	private static final int REQUEST_UPLOAD_BASE_INFO_URL = REQUEST_BASE_INFO + 1;
	
	private static final int ENTER_PAGE = REQUEST_UPLOAD_BASE_INFO_URL + 1;
	
	private static final String TITLE = "title";
	
	/**
	 * Intro length limit used by the text watcher and when trimming the intro from the server; the
	 * "/30" in the counter text must match it.
	 */
	private static final int MAX_NUM = 30;

	/**
	 * headerPath is the cropped image to upload; cameraPath is where the camera writes, kept in a
	 * field because the camera result carries no path.
	 */
	private String headerPath, cameraPath;
	private String name;
	private String intro;
	/**
	 * Sent both with the immediate sex update and with the profile upload; replaced by a non-empty
	 * server value or a wheel selection.
	 */
	private String sex = "男";
	private String phone;
	
	/**
	 * Set to true on submit when the dealer text is not the selected shop's name, and never reset
	 * here, so once set every later upload sends only the typed name and then fetches a dealer id.
	 */
	private boolean isInputCarName = false; 
	
	/**
	 * 10, 12 and 13; value 11 is left for FLAG_REQUEST_BIND_START_TIMER, declared as
	 * REQUEST_VERCODE_URL + 1 further down.
	 */
	private static final int REQUEST_VERCODE_URL = ENTER_PAGE + 1;
	private static final int REQUEST_GET_DEALERID = REQUEST_VERCODE_URL + 2;
	private static final int REQUEST_BIND_MOBILE_URL = REQUEST_GET_DEALERID + 1;
	
	/**
	 * The most recent response of each request type, written by the handler and read by the
	 * matching handle method.
	 */
	private Map<String, Object> baseInfoResult;
	private Map<String, Object> changeHeaderIconResult;
	private Map<String, Object> uploadBaseDataResult;
	private Map<String, Object> getDealerIdResult;
	private Map<String, Object> bindPhoneLoginResult;
	
	/**
	 * Carries the dealer name and id to FillInInfoActivity02; starts empty and is replaced from
	 * the base info, by the Bind4SActivity result, or filled with the fetched id.
	 */
	private Car shop;
	/**
	 * Replaced wholesale by the base info response; its avatar is updated after upload and must be
	 * non-empty for submit to proceed.
	 */
	private User user = new User();
	
	/**
	 * Created on the activity's thread, so every response and timer tick is processed on the UI
	 * thread and may touch views directly.
	 */
	private Handler handler = new Handler() {
		// msg.what is the flag given to MyHttpRequestCallBack in loadData, or the timer flag;
		// msg.obj is cast to the response map, and any exception is passed to ExceptionUtil.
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
				case REQUEST_BASE_INFO:
					baseInfoResult = (Map<String, Object>) msg.obj;
					if (baseInfoResult != null) {
						LogUtil.i(TAG, baseInfoResult.toString());
						handleBaseInfoResult();
					}
					break;
				case REQUEST_UPLOAD_BASE_INFO_URL:
					uploadBaseDataResult = (Map<String, Object>) msg.obj;
					if (uploadBaseDataResult != null) {
						LogUtil.i(TAG, uploadBaseDataResult.toString());
						handleUploadBaseDataResult();
					}
					break;

				case REQUEST_VERCODE_URL:
					phoneVercodeResult = (Map<String, Object>) msg.obj;
					if (phoneVercodeResult != null) {
						LogUtil.i(TAG, phoneVercodeResult.toString());
						handlePhoneVercodeResult();
					}
					break;
				// Countdown tick: starting at 60, the first tick shows "59秒" and disables the
				// button; when bindNum reaches 0, the next tick cancels and nulls the timer,
				// restores 60 and re-enables the button, which takes about 60 seconds.
				case FLAG_REQUEST_BIND_START_TIMER:
					if (bindNum <= 0) {
						timer.cancel();
						timer = null;
						bindNum = 60;
						btn_get_bind_vercode.setText(R.string.obtain_verification_code);
						btn_get_bind_vercode.setEnabled(true);
					} else {
						bindNum--;
						btn_get_bind_vercode.setText(bindNum + "秒");
						btn_get_bind_vercode.setEnabled(false);
					}
					break;
				case REQUEST_GET_DEALERID:
					getDealerIdResult = (Map<String, Object>) msg.obj;
					if (getDealerIdResult != null) {
						LogUtil.i(TAG, getDealerIdResult.toString());
						handleGetDealerIdForIntent();
					}
					break;
				case REQUEST_BIND_MOBILE_URL:
					bindPhoneLoginResult = (Map<String, Object>) msg.obj;
					if (bindPhoneLoginResult != null) {
						LogUtil.i(TAG, bindPhoneLoginResult.toString());
						handleBindPhoneResult();
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	
	/**
	 * errno 1 means success; data is a relative image path, stored in user so submit's avatar
	 * check passes, and shown by prefixing BASE_IMAGE_URL. Any other errno shows the server
	 * message.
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
						tv_header.setText("点击更换");
						user.setAvatar(data);
						Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL + data).into(ivHeader);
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
	 * The layout must be set before setData and addListeners, which both use views from it; a
	 * failure anywhere is passed to ExceptionUtil rather than crashing the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_fill_in_info_01);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * An empty Car is created first so submit's shop.getCar_name() check always has an object,
	 * even if the base info never fills it.
	 */
	@Override
	protected void setData() {
		try {
			shop = new Car();
			rlLeft.setVisibility(View.VISIBLE);
			tvTitle.setText("填写个人信息");
			tv01.setEnabled(false);
			tvInfo.setEnabled(false);
			
			// The form fields are filled later, in handleBaseInfoResult, once this request
			// answers.
			loadData(REQUEST_BASE_INFO);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			rlLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			rl_avator.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showHeaderDialog();
				}
			});
			
			llSex.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSexDialog();
				}
			});
			
			ivChoose4s.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					enterPageForResult(Bind4SActivity.class, FLAG_REQ_SELECT_SHOP);
				}

			});
			
			// Checks run in order: avatar, name, phone present, phone format, dealer, intro; the
			// first failure shows a toast and stops the submit.
			btnSubmit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(user.getAvatar())) {
						ToastUtils.show(context, "请上传头像");
						return;
					}
					
					name = etName.getText().toString();
					if(StringUtils.isEmpty(name)) {
						ToastUtils.show(context, "请输入姓名");
						return;
					}
					
					phone = tv_phone.getText().toString();
					if (StringUtils.isEmpty(phone)) {
						ToastUtils.show(context, "请输入手机号");
						return;
					}
					
					if (!StringUtils.isMobile(phone)) {
						ToastUtils.show(context,
								R.string.phone_length_limit);
						return;
					}
					
					if(StringUtils.isEmpty(et4s.getText().toString())) {
						ToastUtils.show(context, "请选择所属4s店");
						return;
					}
					
					intro = etIntro.getText().toString();
					if(StringUtils.isEmpty(intro)) {
						ToastUtils.show(context, "请输入个人介绍");
						return;
					}
					
					// If the user picked dealer "A" and then edited the text to "B", the names
					// differ, so the id is dropped and "B" is sent as a typed name, with a dealer
					// id fetched after upload.
					if(shop.getCar_name()!=null) {
						if(shop.getCar_name().equals(et4s.getText().toString())) {
							// 判断是否选择了4s店
							biz.setDealerId(shop.getId());
							biz.setDealerName(shop.getCar_name());
						} else {
							biz.setDealerId(null);
							biz.setDealerName(et4s.getText().toString());
							isInputCarName = true;
						}
					} else {
						biz.setDealerId(null);
						biz.setDealerName(et4s.getText().toString());
						isInputCarName = true;
					}
					
					// The upload reads name, phone and intro from the fields set above, so it must
					// follow this validation.
					biz.setPhoneNum(phone);
					loadData(REQUEST_UPLOAD_BASE_INFO_URL);
				}
			});
			// Keeps the intro at MAX_NUM characters and updates the counter as the user types.
			etIntro.addTextChangedListener(new TextWatcher() {

				private CharSequence temp;
				private int selectionStart;
				private int selectionEnd;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// temp keeps the full current text so afterTextChanged can test its length.
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					tvWordsNum.setText(s.length() + "/30");
					selectionStart = etIntro.getSelectionStart();
					selectionEnd = etIntro.getSelectionEnd();
					// Over the limit, the character just before the cursor (the one just typed) is
					// removed and the text is reassigned. s.delete and setText both re-enter this
					// watcher, but there the length is back at the limit, so nothing more is
					// deleted.
					if (temp.length() > MAX_NUM) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						etIntro.setText(s);
						etIntro.setSelection(tempSelection);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Builds and sends one request per flag. Each starts from RequestUtils.getRequestParams with
	 * its URL, biz and context, and passes the same flag to MyHttpRequestCallBack so the response
	 * returns to the matching handler case; failures are only handed to ExceptionUtil.
	 */
	private void loadData(int flag) {
		switch (flag) {

		// headerPath must already hold the cropped file; the image is decoded and converted to
		// base64 as the request body.
		case FLAG_CHANGE_HEADER_ICON:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_AVATAR_URL, biz, context);
				Bitmap bitmap = BitmapFactory.decodeFile(headerPath);
				String base64 = ReadImgToBinary2.imgToBase64(headerPath, bitmap);
				params.addBodyParameter("base64Data", base64);
				x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_CHANGE_HEADER_ICON));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		
		// Saves only the sex, as a field/value pair, right after the wheel dialog confirms.
		case FLAG_CHANGE_SEX:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
				params.addBodyParameter("field", "sex");
				params.addBodyParameter("value", sex);
				x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_CHANGE_SEX));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		
		case REQUEST_BASE_INFO:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_BASE_INFO_URL, biz, context);
				x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_BASE_INFO));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		
		case REQUEST_UPLOAD_BASE_INFO_URL:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_BASE_INFO_URL, biz, context);
				params.addBodyParameter("avatar", user.getAvatar());
				params.addBodyParameter("real_name", name);
				params.addBodyParameter("sex", sex);
				params.addBodyParameter("mobile", phone);
				
				// The typed path sends only the name; the selected path sends the shop's name and
				// id.
				if(isInputCarName) {
					params.addBodyParameter("dealer_name", et4s.getText().toString());
				} else {
					params.addBodyParameter("dealer_name", shop.getCar_name());
					params.addBodyParameter("dealer_id", shop.getId());
				}
				
				params.addBodyParameter("intro", intro);
				x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_UPLOAD_BASE_INFO_URL));
				
				// Logs the full request URL for this upload.
				LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_UPLOAD_BASE_INFO_URL));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case REQUEST_VERCODE_URL:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_PHONE_VERCODE_URL, biz, context);
				// bindPhoneNumber was set and validated by the dialog's get-code button just
				// before.
				params.addBodyParameter("mobile", bindPhoneNumber);
				x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		// A GET with no extra body fields; anything it sends beyond the URL comes from
		// getRequestParams and biz, whose dealer name was set to the typed text on submit.
		case REQUEST_GET_DEALERID:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_DEALER_ID, biz, context);
				x.http().get(params, new MyHttpRequestCallBack(handler, REQUEST_GET_DEALERID));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		// Reuses the user-info update endpoint with field "mobile", the new number and the code
		// under MOBILE_VERCODE.
		case REQUEST_BIND_MOBILE_URL:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
				params.addBodyParameter("field", "mobile");
				params.addBodyParameter("value", bindPhoneNumber);
				params.addBodyParameter(RequestConstant.MOBILE_VERCODE, bindVercode);
				x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_BIND_MOBILE_URL));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		}
	}
	
	/**
	 * On success, the typed path first fetches a dealer id; the selected path opens
	 * FillInInfoActivity02 directly with ENTER_PAGE so its OK result can close this screen.
	 */
	private void handleUploadBaseDataResult() {
		try {
			if (uploadBaseDataResult != null) {
				int errno = StringUtils.toInt(uploadBaseDataResult.get("errno"));
				String message = StringUtils.toString(uploadBaseDataResult.get("message"));
				if(errno == 1) {
					if(isInputCarName) {
						loadData(REQUEST_GET_DEALERID);						
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("shop", shop);
						enterPageForResult(FillInInfoActivity02.class, bundle, ENTER_PAGE);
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
	 * Rebuilds user from the response data, then initView fills the form. The intro is cut to
	 * MAX_NUM so the pre-filled text fits the watcher's limit: a 40-character intro keeps its
	 * first 30.
	 */
	private void handleBaseInfoResult() {
		try {
			if (baseInfoResult != null) {
				int errno = StringUtils.toInt(baseInfoResult.get("errno"));
				String message = StringUtils.toString(baseInfoResult.get("message"));
				if (errno == 1) {
					Map<String, Object> data = (Map<String, Object>) baseInfoResult.get("data");
					if(data!=null) {
						user = new User();
						user.setAvatar(StringUtils.toString(data.get("avatar")));
						user.setReal_name(StringUtils.toString(data.get("real_name")));
						user.setSex(StringUtils.toString(data.get("sex")));
						user.setMobile(StringUtils.toString(data.get("mobile")));
						user.setDealer_name(StringUtils.toString(data.get("dealer_name")));
						user.setDealer_id(StringUtils.toString(data.get("dealer_id")));
						String intro = StringUtils.toString(data.get("intro"));
						if(intro.length()>MAX_NUM) {
							intro = intro.substring(0, MAX_NUM);
						}
						user.setIntro(intro);
						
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

	/**
	 * On success, the returned id and the typed name are written into biz and shop, and the flow
	 * continues exactly like the selected-dealer path.
	 */
	private void handleGetDealerIdForIntent() {
		if (getDealerIdResult != null) {
			int errno = StringUtils.toInt(getDealerIdResult.get("errno"));
			String message = StringUtils.toString(getDealerIdResult.get("message"));
			if (errno == 1) {
				String dealerId = (String) getDealerIdResult.get("data");
				biz.setDealerId(dealerId);
				biz.setDealerName(et4s.getText().toString());
				shop.setCar_name(et4s.getText().toString());
				shop.setId(dealerId);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("shop", shop);
				enterPageForResult(FillInInfoActivity02.class, bundle, ENTER_PAGE);
			} else {
				ToastUtils.show(context, message);
			}
		}
	}
	
	/**
	 * The new number is shown only after the server accepts the code, so submit later reads a
	 * number the server has confirmed.
	 */
	private void handleBindPhoneResult() {
		int errno = StringUtils.toInt(bindPhoneLoginResult.get("errno"));
		String message = StringUtils.toString(bindPhoneLoginResult.get("message"));
		if (errno == 1) {
			tv_phone.setText(bindPhoneNumber);
		} else {
			ToastUtils.show(context, message);
		}
	}
	
	/**
	 * The avatar placeholder is hidden only when a server avatar exists. Sex is overwritten only
	 * when non-empty so the default remains otherwise.
	 */
	private void initView() {
		try {
			if(StringUtils.isNotEmpty(user.getAvatar())) {
				ivHeaderBg.setVisibility(View.GONE);
				Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + user.getAvatar()).into(ivHeader);
				tv_header.setText("点击更换");
			}
			etName.setText(user.getReal_name());
			if(StringUtils.isNotEmpty(user.getSex())) {
				sex = user.getSex();
				tvSex.setText(sex);
			}
			if (StringUtils.isNotEmpty(user.getMobile())) {
				tv_phone.setText(user.getMobile());
			} else {
				ll_phone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						showBindPhoneDialog();
					}
				});
			}
			et4s.setText(user.getDealer_name());
			etIntro.setText(user.getIntro());
			// shop is rebuilt only when both id and name exist, so an untouched dealer matches on
			// submit and keeps its id.
			if(StringUtils.isNotEmpty(user.getDealer_id()) && StringUtils.isNotEmpty(user.getDealer_name())) {
				shop = new Car();
				shop.setCar_name(user.getDealer_name());
				shop.setId(user.getDealer_id());
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Bottom-anchored, full-width sheet with a wheel filled from R.array.sex.
	 */
	private void showSexDialog() {
		Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		View view = View.inflate(context, R.layout.dialog_choose_sex, null);
		TextView tv_sex_cancel = (TextView) view.findViewById(R.id.tv_sex_cancel);
		TextView tv_sex_ok = (TextView) view.findViewById(R.id.tv_sex_ok);
		WheelView wv_sex = (WheelView) view.findViewById(R.id.wv_sex);
		wv_sex.setItems(Arrays.asList(getResources().getStringArray(R.array.sex)));
		dialog.setContentView(view);
		Window window = dialog.getWindow(); 
		window.setWindowAnimations(R.style.DatePickPopupAnimation);
		window.setGravity(Gravity.BOTTOM);
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		dialog.show();
		
		// A one-element array lets the anonymous listener write the choice. If onSelected never
		// fires, confirming saves this initial value.
		final String[] tempsex = {"男"};
		wv_sex.setOnWheelViewListener(new WheelView.OnWheelViewListener() {			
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
		// Confirm updates the label and sends the sex at once, independent of the later profile
		// upload.
		tv_sex_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = tempsex[0];
				tvSex.setText(sex);
				loadData(FLAG_CHANGE_SEX);
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Bottom sheet offering camera, gallery or cancel, each path dismissing the dialog.
	 */
	private void showHeaderDialog() {
		Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		View view = View.inflate(context, R.layout.dialog_choose_header, null);
		TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
		TextView tv_choose_photo = (TextView) view.findViewById(R.id.tv_choose_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		dialog.setContentView(view);
		Window window = dialog.getWindow(); 
		window.setWindowAnimations(R.style.DatePickPopupAnimation);
		window.setGravity(Gravity.BOTTOM);
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.y = AutoUtils.getPercentHeightSize(30);
		window.setAttributes(params);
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
				// The path is stored before launching because onActivityResult hands cameraPath to
				// the cropper.
				cameraPath = FileManager.getImagePath(context);
				Intent captureIntent = new Intent();
				captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra("orientation", 0);
				Uri uri = Uri.fromFile(new File(cameraPath));
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(captureIntent, FLAG_REQ_CAMERA);
				dialog.dismiss();
			}
		});
		
		tv_choose_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Chains the avatar flow choose or camera, then crop, then upload, applies a picked dealer,
	 * and closes this screen when the next page succeeds; results other than RESULT_OK are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				String sdPath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved through the content resolver's DATA
					// column; one without is used as a plain file path. If data is null, an empty
					// path goes to the cropper.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context
								.getContentResolver()
								.query(uri,
										new String[] { MediaStore.Images.Media.DATA },
										null, null, null);
						// No cursor means the image cannot be located, so a toast is shown and no
						// crop is started.
						if (null == cursor) {
							ToastUtils.show(context, R.string.no_find_image);
							return;
						}
						cursor.moveToFirst();
						sdPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					} else {
						sdPath = uri.getPath();
					}
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CAMERA
					&& resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				// 裁剪图片
				if (data.getStringExtra("path") != null
						&& resultCode == RESULT_OK) {
					// Only a non-null path from the cropper triggers the upload.
					headerPath = data.getStringExtra("path");
					loadData(FLAG_CHANGE_HEADER_ICON);
					LogUtil.i(TAG, "headerPath = " + headerPath);
				}
			} else if (requestCode == FLAG_REQ_SELECT_SHOP
					&& resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Replacing shop here makes the dealer text match on submit, so its id is
					// sent.
					this.shop = (Car) data.getSerializableExtra("dealer");
					// 4s店名显示
					et4s.setText(this.shop.getCar_name());
				}
			} else if(requestCode == ENTER_PAGE && resultCode == Activity.RESULT_OK) {
				// Passes success up to the screen that opened this one.
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Dialog for entering a new phone number and its code. It cannot be cancelled, so only the
	 * close icon or a successful bind tap dismisses it.
	 */
	private void showBindPhoneDialog() {
		try {
			Dialog dialog = new Dialog(context, R.style.mydialogstyle);
			View view = View.inflate(context, R.layout.dialog_bind_phone,
					null);
			dialog.setContentView(view);

			dialog.show();
			dialog.setCancelable(false);
			
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			final EditText et_bind_phone_number = (EditText) view
					.findViewById(R.id.et_bind_phone_number);
			final EditText et_bind_phone_vercode = (EditText) view
					.findViewById(R.id.et_bind_phone_vercode);
			// Kept in a field so timer ticks in the handler can update its text and enabled state.
			btn_get_bind_vercode = (Button) view
					.findViewById(R.id.btn_get_bind_vercode);
			Button btn_bind = (Button) view.findViewById(R.id.btn_bind);
			TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
			TextView tv_dialog_title = (TextView) view
					.findViewById(R.id.tv_dialog_title);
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
					bindPhoneNumber = et_bind_phone_number.getText()
							.toString();
					if (StringUtils.isEmpty(bindPhoneNumber)) {
						ToastUtils.show(context, R.string.phone_null);
						return;
					}
					if (!StringUtils.isMobile(bindPhoneNumber)) {
						ToastUtils.show(context,
								R.string.phone_length_limit);
						return;
					}
					// The code field gets focus, the code request is sent and the countdown starts
					// immediately, whatever the server answers.
					et_bind_phone_vercode.setFocusable(true);
					et_bind_phone_vercode.requestFocus();
					loadData(REQUEST_VERCODE_URL);
					
					startTimer(FLAG_REQUEST_BIND_START_TIMER);
					
				}
			});

			btn_bind.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bindPhoneNumber = et_bind_phone_number.getText()
							.toString();
					if (StringUtils.isEmpty(bindPhoneNumber)) {
						ToastUtils.show(context, R.string.phone_null);
						return;
					}
					if (!StringUtils.isMobile(bindPhoneNumber)) {
						ToastUtils.show(context,
								R.string.phone_length_limit);
						return;
					}
					bindVercode = et_bind_phone_vercode.getText().toString();
					if (StringUtils.isEmpty(bindVercode)) {
						ToastUtils.show(context, R.string.enter_vercode);
						return;
					}
					// Codes must be exactly six characters before the bind request is sent.
					if (bindVercode.length() != 6) {
						ToastUtils.show(context, R.string.error_vercode_length);
						return;
					}
					// 更改手机号：服务器校验验证码后才显示新号码
					loadData(REQUEST_BIND_MOBILE_URL);
					// Dismissed right away; tv_phone changes later only if handleBindPhoneResult
					// sees success.
					dialog.dismiss();
				}
			});

			tv_rule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new Intent(context, WebviewActivity.class).putExtra(TITLE,
							"示例平台服务协议");
					// Opens the service agreement page through loadWebView with SERV_AGREEMENT.
					loadWebView(RequestConstant.SERV_AGREEMENT);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Written by the dialog buttons and read by loadData when building the code and bind requests.
	 */
	private String bindPhoneNumber, bindVercode;

	/**
	 * A daemon Timer created lazily by startTimer and discarded when the countdown ends, so the
	 * next countdown gets a fresh one.
	 */
	private Timer timer;
	private final static int period = 1000;
	private Map<String, Object> phoneVercodeResult;
	private Button btn_get_bind_vercode;
	/**
	 * 11, filling the gap between REQUEST_VERCODE_URL and REQUEST_GET_DEALERID so handler codes
	 * stay distinct.
	 */
	private final static int FLAG_REQUEST_BIND_START_TIMER = REQUEST_VERCODE_URL + 1;
	/**
	 * Seconds left before a new code can be requested; reset to 60 when the countdown ends.
	 */
	private int bindNum = 60;
	private boolean operateLimitFlag = false;
	
	/**
	 * Ticks start at once and repeat every period ms, each posting flag to the handler so views
	 * change only on the UI thread. A second task is not added while counting because the button
	 * stays disabled.
	 */
	private void startTimer(final int flag) {
		if(timer == null) {
			timer = new Timer(true);
		}
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(flag);
			}
		};
		timer.schedule(timerTask, 0, period);
	}
	
	/**
	 * Shows a toast for errno 1001, 1002 or 1003 only; any other code, success included, shows
	 * nothing and the countdown keeps running.
	 */
	private void handlePhoneVercodeResult() {
		try {
			operateLimitFlag = false;
			if (phoneVercodeResult != null) {
				int errno = StringUtils.toInt(phoneVercodeResult
						.get("errno"));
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
}
