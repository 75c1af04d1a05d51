/*
 * Lets the user fill three image slots, each by taking a camera shot or picking from the gallery,
 * then cropping in CropImageActivity, previewing with Glide and uploading the crop as base64 with
 * a per-slot type key. The shared field currentFlag (1 to 3) is set by the slot's button before
 * the action sheet opens. It is read again when the crop result returns and when the upload
 * request is built, so picPath and types are always indexed by currentFlag - 1. Upload responses
 * come back through the handler under FLAG_SUBMIT_PHOTO. The confirm button returns RESULT_OK only
 * once all three picPath entries are non-empty.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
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
import android.view.View;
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
import com.lanmerio.adviser.common.widget.ActionSheet;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QulificationActivity extends BaseActivity {

	@ViewInject(R.id.rl_left)
	RelativeLayout rlLeft;

	@ViewInject(R.id.tv_single_right)
	TextView tvSingleRight;

	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	@ViewInject(R.id.tv_submit_photo)
	TextView tvSubmitPhoto;
	@ViewInject(R.id.tv_submit_idcard)
	TextView tvSubmitIdcard;
	@ViewInject(R.id.tv_submit_business_card)
	TextView tvSubmitBusinessCard;

	@ViewInject(R.id.iv_photo)
	ImageView ivPhoto;
	@ViewInject(R.id.iv_idcard)
	ImageView ivIdcard;
	@ViewInject(R.id.iv_business_card)
	ImageView ivBusinessCard;

	@ViewInject(R.id.tv_example_01)
	TextView tvExample01;
	@ViewInject(R.id.tv_example_02)
	TextView tvExample02;
	@ViewInject(R.id.tv_example_03)
	TextView tvExample03;

	/**
	 * Request codes 1 to 3 are passed to startActivityForResult and matched in onActivityResult;
	 * FLAG_SUBMIT_PHOTO is instead used as the loadData case and as the handler message code.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	private static final int FLAG_SUBMIT_PHOTO = 4;

	public static final String TAG = "QulificationActivity";

	/**
	 * 1-based slot index: 1 is ivPhoto, 2 is ivIdcard, 3 is ivBusinessCard. Each button press
	 * overwrites it, so it always refers to the slot whose button was tapped last.
	 */
	private int currentFlag = 1;
	/**
	 * Generated just before the camera is launched and read back on the camera result, because the
	 * camera writes to EXTRA_OUTPUT and its result intent is not used.
	 */
	private String cameraPath;
	/**
	 * Parallel to picPath; entry currentFlag - 1 is sent as the "type" body parameter of the
	 * upload.
	 */
	private String[] types = new String[] { "front_img", "card_img",
			"employee_img" };
	private Map<String, Object> submitPhotoResult;

	/**
	 * Cropped image path for each slot, null until that slot's crop returns; the confirm button
	 * checks all three entries.
	 */
	private String[] picPath = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_qulification);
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
			tvSingleRight.setVisibility(View.VISIBLE);
			tvTitle.setText("认证信息");
			tvSingleRight.setText("确定");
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

			// Each slot button records its index before opening the shared chooser, so the later
			// async results know which slot they belong to.
			tvSubmitPhoto.setOnClickListener(new View.OnClickListener() {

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
			tvSubmitBusinessCard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentFlag = 3;
					showChooseCoverDialog();
				}
			});

			// Slots are checked in order 0, 1, 2, and only the first empty one is reported by a
			// toast.
			tvSingleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(picPath[0])) {
						ToastUtils.show(context, "请上传正面照片");
					} else if (StringUtils.isEmpty(picPath[1])) {
						ToastUtils.show(context, "请上传身份证照片");
					} else if (StringUtils.isEmpty(picPath[2])) {
						ToastUtils.show(context, "请上传本人名片或者工作证照片");
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Only FLAG_SUBMIT_PHOTO is handled; it uploads the image of the current slot, i.e. the one
	 * whose crop just returned.
	 */
	private void loadData(int flag) {
		switch (flag) {
		case FLAG_SUBMIT_PHOTO:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_QULIFY_URL, biz, context);

				// The bitmap is decoded in full and passed, together with its path, to imgToBase64
				// to build the encoded body.
				Bitmap photoBmp = BitmapFactory.decodeFile(picPath[currentFlag - 1]);
				String base64 = ReadImgToBinary2.imgToBase64(
						picPath[currentFlag - 1], photoBmp);
				params.addBodyParameter("base64Data", base64);
				params.addBodyParameter("type", types[currentFlag - 1]);

				LogUtil.i(TAG, "type = " + types[currentFlag - 1]);

				// The callback is given the handler and FLAG_SUBMIT_PHOTO, the code that the
				// handler's switch matches.
				x.http().post(params,
						new MyHttpRequestCallBack(handler, FLAG_SUBMIT_PHOTO));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the creating thread's Looper (here the UI
	 * thread), so handleMessage can touch views and show toasts. A null msg.obj is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
		};
	};

	/**
	 * errno 1 counts as success and nothing more is done; any other value shows the server's
	 * message text.
	 */
	private void handleSubmitPhotoResult() {
		try {
			if (submitPhotoResult != null) {
				int errno = StringUtils.toInt(submitPhotoResult.get("errno"));
				String message = StringUtils.toString(submitPhotoResult
						.get("message"));
				if (errno == 1) {

				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 选择从相机获取还是相册中获取
	 */
	private void showChooseCoverDialog() {
		final String btnText1 = "拍照";
		final String btnText2 = "从相册选择";
		final String btnCancel = "取消";
		// The theme is set before the sheet is built so that the ActionSheet picks up the
		// ActionSheetStyleIOS7 style.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(QulificationActivity.this,
				getSupportFragmentManager())
				.setCancelButtonTitle(btnCancel)
				.setOtherButtonTitles(btnText2, btnText1)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						case 0:
							Intent requestIntent = new Intent();
							requestIntent.setAction(Intent.ACTION_PICK);
							requestIntent.setType("image/*");
							startActivityForResult(requestIntent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// A new target file path is created for each shot and handed to the
							// camera as a file Uri in EXTRA_OUTPUT.
							cameraPath = FileManager
									.getImagePath(context);
							Intent intent = new Intent();
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
							Uri uri = Uri.fromFile(new File(cameraPath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, FLAG_REQ_CAMERA);
							break;
						default:
							break;
						}

					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String sdPath = "";
			if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == Activity.RESULT_OK) {
				// 从相册里选择照片的，路径从content contentProvider里读取出来
				if (data != null) {
					Uri mImageCaptureUri = data.getData();
					// A Uri with an authority is resolved through the content provider's DATA
					// column to a file path; a Uri without one is used by its path directly.
					if (!TextUtils.isEmpty(mImageCaptureUri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(
								mImageCaptureUri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							ToastUtils.show(context, R.string.no_find_image);
							return;
						}
						// Only the first row is read, since a single picked image yields one row.
						cursor.moveToFirst();
						sdPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					} else {
						sdPath = mImageCaptureUri.getPath();
					}
				}

				// 跳转到截图页面
				Intent intent = new Intent(QulificationActivity.this,
						CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdPath);
				// The crop screen returns the cropped file's path in the "path" extra under
				// FLAG_REQ_CUT_IMAGE.
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CAMERA
					&& resultCode == Activity.RESULT_OK) {
				// 跳转到截图页面
				Intent intent = new Intent(QulificationActivity.this,
						CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				// The camera branch ignores data and crops the file it wrote to cameraPath.
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK
					&& data.getStringExtra("path") != null) {
				if (resultCode == Activity.RESULT_OK) {
					// The crop is stored in the current slot, then shown and uploaded by showView.
					picPath[currentFlag - 1] = data.getStringExtra("path");

					showView(picPath[currentFlag - 1] , currentFlag);
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Puts the image into the ImageView of slot flag, hides that slot's example label and starts
	 * the upload; a flag outside 1 to 3 does nothing.
	 */
	private void showView(String picPath, int flag) {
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

		default:
			break;
		}
	}
}
