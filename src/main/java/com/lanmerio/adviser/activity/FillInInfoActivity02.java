/*
 * Runs the second step of a verification flow, where the user supplies three photos: a front
 * photo, an identity card and a business or work card. On start it fetches any images already
 * submitted and fills the matching slots. Tapping a slot sets currentFlag and offers a camera or
 * gallery source; the picked image goes through CropImageActivity, is shown locally and is
 * uploaded as base64, and the server path that comes back is stored for that slot. The submit
 * button sends all three stored paths with the dealer id and name, and on success opens
 * FillInInfoActivity03 for a result. All network replies come back through handler, keyed by the
 * same request code that was passed to the callback.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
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
import com.lanmerio.adviser.common.widget.ActionSheet;
import com.lanmerio.adviser.common.widget.DialogLoad;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.entitiy.Car;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FillInInfoActivity02 extends BaseActivity {

	public static final String TAG = "FillInInfoActivity02";

	@ViewInject(R.id.tv_02)
	TextView tv02;

	@ViewInject(R.id.tv_upload)
	TextView tvUpload;

	/**
	 * Values 1–3 and 6 are startActivityForResult request codes, while 4, 5 and 7 are the what
	 * codes of handler messages; the two sets are matched separately, in onActivityResult and
	 * handleMessage.
	 */
	private final static int FLAG_REQ_CHOOSE_IMAGE = 1;
	private final static int FLAG_REQ_CAMERA = 2;
	private final static int FLAG_REQ_CUT_IMAGE = 3;
	private final static int FLAG_SUBMIT_PHOTO = 4;
	private final static int REQUEST_GET_CARD_INFO = 5;
	private final static int ENTER_PAGE = 6;
	private final static int REQUEST_UPLOAD_PERSONAL_IMG = 7;

	/**
	 * Selects the slot the next pick, crop and upload apply to; the array index is currentFlag-1,
	 * so 2 maps to types[1] "card_img" and picPath[1].
	 */
	private int currentFlag = 1; // 1 正面，2 身份证，3 名片

	@ViewInject(R.id.rl_left)
	RelativeLayout rlLeft;

	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	private Car shop;

	private DialogLoad progressDialog;

	@ViewInject(R.id.tv_notice01)
	TextView tvNotice01;

	@ViewInject(R.id.tv_notice02)
	TextView tvNotice02;

	@ViewInject(R.id.tv_submit_photo)
	TextView tvSubmitPhoto;

	@ViewInject(R.id.tv_submit_idcard)
	TextView tvSubmitIdcard;

	@ViewInject(R.id.tv_submit_business_card)
	TextView tvSubmitBusinessCard;

	@ViewInject(R.id.btn_submit)
	Button btnSubmit;

	@ViewInject(R.id.iv_photo)
	ImageView ivPhoto;

	@ViewInject(R.id.iv_idcard)
	ImageView ivIdcard;

	@ViewInject(R.id.iv_business_card)
	ImageView ivBusinessCard;

	/**
	 * The order must match currentFlag: index 0 is the front photo, 1 the ID card and 2 the work
	 * card; the entry is sent as the upload's "type".
	 */
	private String[] types = {"front_img","card_img","employee_img"};

	/**
	 * Local file paths of the cropped images, one per slot and indexed like types; they are read
	 * only when a single photo is uploaded.
	 */
	private String[] picPath = new String[3];

	@ViewInject(R.id.tv_example_01)
	TextView tvExample01;

	@ViewInject(R.id.tv_example_02)
	TextView tvExample02;

	@ViewInject(R.id.tv_example_03)
	TextView tvExample03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.activity_fill_in_info_02);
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

			tv02.setEnabled(false);
			tvUpload.setEnabled(false);
			tvTitle.setText("资料上传");

			rlLeft.setVisibility(View.VISIBLE);

			tvNotice01.setText(Html.fromHtml("申请人务必持有<font color='#ff6243'>本人证件</font>且在<font color='#ff6243'>有效期内</font>；"));
			tvNotice02.setText(Html.fromHtml("拍摄时需<font color='#ff6243'>边框完整、字体清晰、亮度均匀</font>，否则无法通过审核。"));

			// Both upload requests read shop's id and name, so this page needs the "initValues"
			// bundle with a "shop" entry.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				shop = (Car) bundle.getSerializable("shop");
			}

			// Shown only during a single-photo upload and dismissed in handleSubmitPhotoResult.
			progressDialog = new DialogLoad(context, R.style.mydialogstyle, "");
			progressDialog.setMessage("正在上传图片中，请稍等...");

			// Loads previously submitted images so that a returning user sees the filled slots and
			// can pass the submit check without uploading again.
			loadData(REQUEST_GET_CARD_INFO);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			rlLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Each slot's text and its image both open the same chooser with the same flag, so
			// either one can be tapped.
			tvSubmitPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFlag = 1;
					showChooseCoverDialog();
				}
			});

			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFlag = 1;
					showChooseCoverDialog();
				}
			});

			tvSubmitIdcard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFlag = 2;
					showChooseCoverDialog();
				}
			});

			ivIdcard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFlag = 2;
					showChooseCoverDialog();
				}
			});

			tvSubmitBusinessCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFlag = 3;
					showChooseCoverDialog();
				}
			});

			ivBusinessCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFlag = 3;
					showChooseCoverDialog();
				}
			});

			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The three values are server-side paths, taken either from the card-info
					// reply or from a single-photo upload reply; they are checked in slot order,
					// so only the first missing one is reported.
					if (StringUtils.isEmpty(front_img)) {
						ToastUtils.show(context, "请上传正面照片");
					} else if (StringUtils.isEmpty(card_img)) {
						ToastUtils.show(context, "请上传身份证照片");
					} else if (StringUtils.isEmpty(employee_img)) {
						ToastUtils.show(context, "请上传本人名片或者工作证照片");
					} else {
						loadData(REQUEST_UPLOAD_PERSONAL_IMG);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Starts one request per code; MyHttpRequestCallBack is given the same code, so the reply
	 * reaches the matching case in handler.
	 */
	private void loadData(int flag) {
		switch (flag) {
			case REQUEST_UPLOAD_PERSONAL_IMG:
				try {
					RequestParams params = RequestUtils.getRequestParams(
							RequestConstant.REQUEST_UPLOAD_PERSONAL_IMG_URL, biz, context);
					params.addBodyParameter("front_img", front_img);
					params.addBodyParameter("card_img", card_img);
					params.addBodyParameter("employee_img", employee_img);
					params.addBodyParameter("dealer_id", shop.getId());
					params.addBodyParameter("dealer_name", shop.getCar_name());
					x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_UPLOAD_PERSONAL_IMG));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			case REQUEST_GET_CARD_INFO:
				try {
					RequestParams params = RequestUtils.getRequestParams(
							RequestConstant.REQUEST_GET_CARD_INFO_URL, biz, context);
					x.http().get(params, new MyHttpRequestCallBack(handler, REQUEST_GET_CARD_INFO));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			case FLAG_SUBMIT_PHOTO:
				try {
					progressDialog.show();
					RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_QULIFY_URL,
							biz, context);
					// The file is the cropped image stored for the current slot, so
					// picPath[currentFlag-1] must already be set, as showView ensures before
					// calling here.
					Bitmap bitmap = BitmapFactory.decodeFile(picPath[currentFlag-1]);
					String base64 = ReadImgToBinary2.imgToBase64(picPath[currentFlag-1], bitmap);
					params.addBodyParameter("base64Data", base64);

					params.addBodyParameter("type", types[currentFlag-1]);
					LogUtil.i(TAG, "type = " + types[currentFlag-1]);

					params.addBodyParameter("dealer_id", shop.getId());
					params.addBodyParameter("dealer_name", shop.getCar_name());

					x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SUBMIT_PHOTO));
					LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_UPLOAD_QULIFY_URL));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {
					case REQUEST_UPLOAD_PERSONAL_IMG:
						uploadPersonalImgResult = (Map<String, Object>) msg.obj;
						if (uploadPersonalImgResult != null) {
							LogUtil.i(TAG, uploadPersonalImgResult.toString());
							handleUploadPersonalImgResult();
						}
						break;
					case REQUEST_GET_CARD_INFO:
						cardResult = (Map<String, Object>) msg.obj;
						if (cardResult != null) {
							LogUtil.i(TAG, cardResult.toString());
							handleCardResult();
						}
						break;
					case FLAG_SUBMIT_PHOTO:
						submitPhotoResult = (Map<String, Object>) msg.obj;
						if (submitPhotoResult != null) {
							LogUtil.i(TAG, submitPhotoResult.toString());
							handleSubmitPhotoResult();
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

	/**
	 * Server-side image paths for the three slots; these, not the local files, are what the final
	 * submit sends.
	 */
	String front_img,card_img,employee_img;

	private Map<String, Object> cardResult;
	// 处理已提交的验证资料
	private void handleCardResult() {
		try {

			if (cardResult != null) {
				// An errno of 1 means success; any other value shows the server's message instead.
				int errno = StringUtils.toInt(cardResult.get("errno"));
				String message = StringUtils.toString(cardResult.get("message"));
				if (errno == 1) {
					Map<String,Object> data = (Map<String, Object>) cardResult.get("data");
					if(data != null){
						front_img = StringUtils.toString(data.get("front_img"));
						card_img = StringUtils.toString(data.get("card_img"));
						employee_img = StringUtils.toString(data.get("employee_img"));
						// Only non-empty paths prefill a slot, so a partly completed earlier
						// submission shows only the slots it has.
						if (StringUtils.isNotEmpty(front_img)) {
							tvSubmitPhoto.setText("点击更换");
							// Server paths are relative and get BASE_IMAGE_URL in front of them
							// for display.
							Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + front_img).into(ivPhoto);
							tvExample01.setVisibility(View.GONE);
						}
						if (StringUtils.isNotEmpty(card_img)) {
							tvSubmitIdcard.setText("点击更换");
							Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + card_img).into(ivIdcard);
							tvExample02.setVisibility(View.GONE);
						}
						if (StringUtils.isNotEmpty(employee_img)) {
							tvSubmitBusinessCard.setText("点击更换");
							Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + employee_img).into(ivBusinessCard);
							tvExample03.setVisibility(View.GONE);
						}
					}
				} else {
					ToastUtils.show(context, message);
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Map<String,Object> submitPhotoResult;
	/**
	 * Stores the path returned for one uploaded photo; the dialog is dismissed first, so it closes
	 * on failure as well.
	 */
	private void handleSubmitPhotoResult() {
		try {

			progressDialog.dismiss();
			if (submitPhotoResult != null) {
				int errno = StringUtils.toInt(submitPhotoResult.get("errno"));
				String message = StringUtils.toString(submitPhotoResult.get("message"));
				if (errno == 1) {

					String data = StringUtils.toString(submitPhotoResult.get("data"));

					// The slot is chosen by currentFlag when the reply arrives, not when the
					// request was sent; for example, 3 stores the reply in employee_img.
					switch (currentFlag) {
						case 1:
							front_img = data;
							break;
						case 2:
							card_img = data;
							break;
						case 3:
							employee_img = data;
							break;
						default:
							break;
					}

				} else {
					ToastUtils.show(context, message);
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Map<String, Object> uploadPersonalImgResult;
	/**
	 * On success it opens FillInInfoActivity03 with ENTER_PAGE; a RESULT_OK from that page makes
	 * onActivityResult close this one too.
	 */
	private void handleUploadPersonalImgResult() {
		try {

			if (uploadPersonalImgResult != null) {
				int errno = StringUtils.toInt(uploadPersonalImgResult.get("errno"));
				String message = StringUtils.toString(uploadPersonalImgResult.get("message"));
				if (errno == 1) {
					enterPageForResult(FillInInfoActivity03.class,ENTER_PAGE);
				} else {
					ToastUtils.show(context, message);
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***
	 * 弹出选择图片对话框，选择拍照还是相册
	 */
	private void showChooseCoverDialog() {

		String btnText1 = "拍照";
		String btnText2 = "从相册选择";

		// The theme is set before the sheet is built, so the ActionSheet is created with that
		// style.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, FillInInfoActivity02.this.getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(btnText2, btnText1)
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {

						// Indexes follow the order given to setOtherButtonTitles: btnText2
						// (gallery) is 0 and btnText1 (camera) is 1.
						switch (index) {
							case 0:// 用户选择从相册选择
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
								break;
							case 1:// 用户选择拍照
								// The path is chosen before launch and passed as EXTRA_OUTPUT, so
								// the camera writes the photo there and the FLAG_REQ_CAMERA branch
								// can read it back from this field.
								cameraPath = FileManager.getImagePath(context);
								Intent camera = new Intent();
								camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

								camera.putExtra("orientation", 0);

								Uri capturedImageUri = Uri.fromFile(new File(cameraPath));
								camera.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
		
								startActivityForResult(camera, FLAG_REQ_CAMERA);
								break;
							default:
								break;
						}

					}
				}).show();
	}

	/**
	 * Both image sources lead to the crop screen, and its result starts the display and the
	 * upload; ENTER_PAGE passes a success from the next step back to this page's caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {// 选择本地图片回来了
				// 本地图片地址
				String sdPath = "";
				// 获取本地图片数据
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved to a file path through the MediaStore
					// DATA column; a URI without one is used by its path directly. If the query
					// returns no cursor, the flow stops with a toast.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							ToastUtils.show(context, R.string.no_find_image);
							return;
						}
						cursor.moveToFirst();
						sdPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					} else {
						sdPath = uri.getPath();
					}
				}

				// If no data came back, sdPath stays empty and is still passed to the crop screen.
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

			} else if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 相机拍照回来了
 
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {// 裁剪图片回来了

				// 本地图片地址
				if (data.getStringExtra("path") != null && resultCode == RESULT_OK) {
					// The crop screen returns the cropped file's path, which replaces this slot's
					// earlier local path.
					picPath[currentFlag-1] = data.getStringExtra("path");
					showView(picPath[currentFlag-1], currentFlag);
				}
			}else if(requestCode == ENTER_PAGE && resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the local file in the slot's image view, hides the example hint and uploads it at
	 * once; a flag outside 1–3 does nothing.
	 */
	private void showView(String picPath,int flag) {
		switch (flag) {
			case 1:
				Glide.with(context).load(picPath).into(ivPhoto);
				tvExample01.setVisibility(View.GONE);
				loadData(FLAG_SUBMIT_PHOTO);
				break;
			case 2:
				Glide.with(context).load(picPath).into(ivIdcard);
				tvExample02.setVisibility(View.GONE);
				loadData(FLAG_SUBMIT_PHOTO);
				break;
			case 3:
				Glide.with(context).load(picPath).into(ivBusinessCard);
				tvExample03.setVisibility(View.GONE);
				loadData(FLAG_SUBMIT_PHOTO);
				break;
		}

	}

	private String cameraPath;

}
