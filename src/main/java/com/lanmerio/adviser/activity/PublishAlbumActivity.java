/*
 * Lets the user choose a car and attach photos grouped under categories fetched from the server,
 * then hands the result to a preview screen. setData requests the category list, and the handler
 * sends each HTTP reply, keyed by its flag, to the matching handle method. Each category's url
 * list ends with an empty placeholder while it has room; a tap on a grid records the category in
 * currentPhotoTypeIndex, and picked images are compressed, base64-uploaded and spliced in before
 * that placeholder. The preview button checks the input and packs the non-empty categories into
 * Picture lists, and an OK result from the preview closes this screen.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.PhotoGridViewAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.ReadImgToBinary2;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.ActionSheet;
import com.lanmerio.adviser.common.widget.DialogLoad;
import com.lanmerio.adviser.common.widget.NoScrollGridView;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.entitiy.Picture;
import com.lanmerio.adviser.imagepicker.ImagePicker;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.imagepicker.imageloader.GlideImageLoader;
import com.lanmerio.adviser.imagepicker.ui.ImageGridActivity;
import com.lanmerio.adviser.imagepicker.view.CropImageView;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PublishAlbumActivity extends BaseActivity{
	/**
	 * PREVIEW_PHOTO, SELECT_PHOTO_FROM_* and SELECT_CAR are request codes for
	 * startActivityForResult, while the FLAG_* values select a request in loadData and come back
	 * as Message.what through MyHttpRequestCallBack.
	 */
	private static final int PREVIEW_PHOTO = 10;
	/**
	 * PHOTO_COUNT_LIMIT caps how many images one pick may return; MAX_PHOTO_COUNT caps the real
	 * photos held in one category.
	 */
	private static final int PHOTO_COUNT_LIMIT = 5;
	private static final int MAX_PHOTO_COUNT = 20;
	private static final int SELECT_PHOTO_FROM_CLOUD = 9;
	private static final int SELECT_PHOTO_FROM_LOCAL = 8;
	private static final int SELECT_CAR = 6;
	private static final int FLAG_REQUEST_UPLOAD_PHOTO = 5;
	private static final int FLAG_REQ_CUT_IMAGE = 4;
	private static final int FLAG_REQ_CAMERA = 3;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 2;
	private static final int FLAG_REQUEST_PHOTO_TYPE = 1;
	private static final int FLAG_REQ_UPLOAD_PHOTO_JSON = 7;
	@ViewInject(R.id.tv_single_left)
	TextView tv_single_left;
	@ViewInject(R.id.tv_title)
	TextView tvTitle;
	@ViewInject(R.id.tv_single_right)
	TextView tvSingleRight;
	@ViewInject(R.id.tv_left)
	TextView tv_left;

	@ViewInject(R.id.ll_car_photo)
	private LinearLayout ll_car_photo;
	@ViewInject(R.id.rl_select_car)
	private RelativeLayout rl_select_car;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	private List<PhotoGridViewAdapter> adapters = new ArrayList<>();//图片gridView适配器
	/**
	 * Stays -1 until a grid cell is tapped; the upload result and cloud-pick branches index both
	 * photoTypes and adapters with it, so those lists must keep the same order.
	 */
	int currentPhotoTypeIndex = -1;//当前添加图片的分组下标
	/**
	 * Each Series keeps its url list ending in "" while it holds fewer than 20 photos; that empty
	 * entry is the add cell that new urls are inserted in front of.
	 */
	private List<Series> photoTypes;//图片分组
	private String currentPhotoPath;
	private String cameraPath;
	private ImagePicker imagePicker;
	/**
	 * Filled from the picker result, paths rewritten after compression, then read by loadData when
	 * building the upload body.
	 */
	private ArrayList<ImageItem> images;
	private DialogLoad progressDialog;
	public static final String TAG = "PublishAlbumActivity";
	private Car car;//当前选择的车辆
	/**
	 * Sent as photo_json together with car_id and dealer_id in the FLAG_REQ_UPLOAD_PHOTO_JSON
	 * request.
	 */
	private String jsonStr;
	private boolean operationFlag = false;

	private Map<String, Object> uploadPhotoResult;
	private Map<String, Object> photoTypeResult;
	private Map<String, Object> uploadPhotoJsonResult;
	/**
	 * Created in a field initializer, so it is bound to the main looper and its handlers may touch
	 * views. A null msg.obj is skipped, and a what value with no case is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_PHOTO_TYPE:
						photoTypeResult = (Map<String, Object>) msg.obj;
						if (photoTypeResult != null) {
							LogUtil.i(TAG, photoTypeResult.toString());
							handlePhotoTypeResult();
						}
						break;
					case FLAG_REQUEST_UPLOAD_PHOTO:
						uploadPhotoResult = (Map<String, Object>) msg.obj;
						if (uploadPhotoResult != null) {
							LogUtil.i(TAG, uploadPhotoResult.toString());
							handleUploadPhotoResult();
						}
						break;
					case FLAG_REQ_UPLOAD_PHOTO_JSON:
						uploadPhotoJsonResult = (Map<String, Object>) msg.obj;
						if (uploadPhotoJsonResult != null) {
							LogUtil.i(TAG, uploadPhotoJsonResult.toString());
							handleUploadPhotoJsonResult();
						}
						break;
				}
			}catch (Exception e){
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The layout must be set before setData, because setData writes to the injected title
			// views and ends by starting the category request.
			setContentView(R.layout.activity_publish_album);
			init();
			setData();
			addListeners();
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try{
			tv_single_left.setVisibility(View.VISIBLE);
			tv_single_left.setText("关闭");
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText("图片上传");
			tvSingleRight.setVisibility(View.VISIBLE);
			tvSingleRight.setText("预览");
			progressDialog = new DialogLoad(context, R.style.mydialogstyle, "");
			progressDialog.setMessage("正在上传图片中，请稍等...");
			// Created empty before the request goes out, so the preview click sees an empty list
			// rather than null if the user taps it before the reply.
			photoTypes = new ArrayList<Series>();
			initImagePicker();
			loadData(FLAG_REQUEST_PHOTO_TYPE);
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	private void initImagePicker() {
		try {
			imagePicker = ImagePicker.getInstance();
			imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
			imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
			// This is only the starting limit; each tap on a grid cell replaces it in uploadPhoto.
			imagePicker.setSelectLimit(MAX_PHOTO_COUNT);              //最多选择20张
			//裁剪框的大小
			imagePicker.setFocusWidth(Utils.getScreentWidth(context));
			// Crop height is width / 1.333, about 4:3; a 1080 px wide screen gives 810 px.
			imagePicker.setFocusHeight((int) (Utils.getScreentWidth(context) / 1.333f));
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
    }

	@Override
	protected void addListeners() {
		try {
			tv_single_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			tvSingleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//判断至少要有一张图片
					boolean hasPhoto = false;
					// The labeled break leaves both loops at the first non-empty url; the ""
					// placeholders never count as photos.
					photoLabel:
					for (int i = 0; i < photoTypes.size(); i++) {
						Series type = photoTypes.get(i);
						for (int j = 0; j < type.getUrls().size(); j++) {
							String url = type.getUrls().get(j);
							if(StringUtils.isNotEmpty(url)){
								hasPhoto = true;
								break photoLabel;
							}
						}
					}
					if(!hasPhoto){
						ToastUtils.show(context, "请上传至少一张图片");
						operationFlag = false;
						return;
					}
					if(car == null){
						ToastUtils.show(context, "请选择车型");
						operationFlag = false;
						return;
					}
					List<Picture> photo_list = new ArrayList<>();
					for (int i = 0; i < photoTypes.size(); i++) {
						Series type = photoTypes.get(i);
						// A category whose first entry is empty holds only its placeholder and is
						// left out. The urls are copied so the shared list keeps its placeholder;
						// ["a","b",""] becomes ["a","b"], while a full list of 20 has no trailing
						// "" and is sent whole.
						if(!StringUtils.isEmpty(type.getUrls().get(0))){
							List<String> temp = new ArrayList<>();
							temp.addAll(type.getUrls());
							int size = temp.size();
							if(StringUtils.isEmpty(temp.get(size-1))){
								temp.remove(size-1);
							}
							Picture picture = new Picture();
							picture.setName(type.getName());
							picture.setPics(temp);
							photo_list.add(picture);
						}
					}
					Bundle bundle = new Bundle();
					// Both lists are ArrayLists, which are Serializable, so the casts hold.
					bundle.putSerializable("photo", (Serializable) photo_list);
					bundle.putSerializable("car", car);
					bundle.putSerializable("photoTypes",  (Serializable)photoTypes);
					bundle.putInt("pageTo",0);
					bundle.putInt("authorId", StringUtils.toInt(biz.getUid()));
					enterPageForResult(PictureManagerActivity2.class, bundle, PREVIEW_PHOTO);

				}
			});
			rl_select_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty dealer id or "0" sends the user to MyCenterActivity instead of the
					// car picker.
					if(StringUtils.isEmpty(biz.getDealerId()) || "0".equals(biz.getDealerId())){//未选择经销商，跳转到我的页
						enterPage(MyCenterActivity.class);
					}else {
						Intent intent = new Intent(context,pubArticleAct.class);
						intent.putExtra("PageTo", "SelectCarFragment");
						intent.putExtra("PageFrom","PublishAlbumActivity");
						startActivityForResult(intent,SELECT_CAR);
					}
				}
			});
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Builds the params for the given flag and registers a callback with the same flag, so the
	 * handler can route the reply back to the matching handle method.
	 */
	private void loadData(int flag) {
		try {
			RequestParams params = null;
			switch (flag) {
				case FLAG_REQUEST_PHOTO_TYPE:
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_PHOTO_TYPE_LIST_URL, biz, context);
					x.http().get(params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_PHOTO_TYPE));
					break;
				case FLAG_REQUEST_UPLOAD_PHOTO:
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_PHOTO_URL, biz, context);
					List<String> base64Datas = new ArrayList<>();
					// Each image is decoded into a full Bitmap before being encoded, and the
					// resulting list is sent as a single JSON array body parameter.
					for (int i = 0; i < images.size(); i++) {
						Bitmap bitmap = BitmapFactory.decodeFile(images.get(i).path);
						String base64 = ReadImgToBinary2.imgToBase64(images.get(i).path, bitmap);
						base64Datas.add(base64);
						LogUtil.i(TAG,"imagPath = "+ images.get(i).path);
					}
					params.addBodyParameter("base64Datas", JSON.toJSONString(base64Datas));
					x.http().post(params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_UPLOAD_PHOTO));
					LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_UPLOAD_PHOTO_URL));
					break;
				case FLAG_REQ_UPLOAD_PHOTO_JSON:
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_PHOTOES_URL, biz, context);
					// Needs car to be set, otherwise getId throws and the exception goes to
					// ExceptionUtil.
					params.addBodyParameter("car_id", car.getId());//车辆id
					params.addBodyParameter("photo_json", jsonStr);//图片json字符串
					params.addBodyParameter("dealer_id", biz.getDealerId());//经销商id
					x.http().post(params, new MyHttpRequestCallBack(handler,FLAG_REQ_UPLOAD_PHOTO_JSON));
					break;
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	private void handleUploadPhotoJsonResult() {
		try {
			if (uploadPhotoJsonResult != null) {
				int errno = StringUtils.toInt(uploadPhotoJsonResult.get("errno"));
				String message = StringUtils.toString(uploadPhotoJsonResult.get("message"));
				// Here, as in the other two handlers, errno 1 means success, and any other value
				// shows the server message as a toast.
				if(errno == 1){
					setResult(RESULT_OK);
					finish();
				}else{
					ToastUtils.show(context,message);
				}
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	private void handleUploadPhotoResult() {
		try {
			// Dismissed before the result is checked, so the dialog shown in onActivityResult also
			// closes after a failed upload.
			progressDialog.dismiss();
			if (uploadPhotoResult != null) {
				int errno = StringUtils.toInt(uploadPhotoResult.get("errno"));
				String message = StringUtils.toString(uploadPhotoResult.get("message"));
				if(errno == 1){
					// Inserting at size-1 keeps the placeholder last: ["a",""] plus [u1,u2] gives
					// ["a",u1,u2,""]. With 16 photos plus the placeholder (17 entries), adding 4
					// makes 21, and the check below drops the trailing "" to leave exactly 20
					// photos.
					List<String> urls = (List<String>) uploadPhotoResult.get("data");
					//加入当前分组
					photoTypes.get(currentPhotoTypeIndex).getUrls().addAll(
							photoTypes.get(currentPhotoTypeIndex).getUrls().size() - 1, urls);
					//最多显示20张
					if(photoTypes.get(currentPhotoTypeIndex).getUrls().size() >MAX_PHOTO_COUNT){
						// Only one entry is removed, which is the trailing placeholder whenever
						// the batch fits in the room that was left.
						photoTypes.get(currentPhotoTypeIndex).getUrls().remove(
								photoTypes.get(currentPhotoTypeIndex).getUrls().size()-1);
					}
					adapters.get(currentPhotoTypeIndex).notifyDataSetChanged();
				}else{
					ToastUtils.show(context,message);
				}
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	private void handlePhotoTypeResult() {
		try {
			if(photoTypeResult != null){
				int errno = StringUtils.toInt(photoTypeResult.get("errno"));
				String message = StringUtils.toString(photoTypeResult.get("message"));
				if(errno == 1){
					List<Map<String,Object>> list = (List<Map<String, Object>>) photoTypeResult.get("data");
					if(list != null && list.size() > 0){
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> map = list.get(i);
							Series type = new Series();
							type.setId(StringUtils.toString(map.get("id")));
							type.setName(StringUtils.toString(map.get("name")));
							List<String> photoUrls = new ArrayList<>();
							// A new category starts with just the placeholder, so its grid shows
							// only the add cell.
							photoUrls.add("");
							type.setUrls(photoUrls);
							photoTypes.add(type);
						}
						if(photoTypes.size() > 0){
							showPhotoTypeView();
						}
					}
				}else{
					ToastUtils.show(context, message);
				}
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 向车辆图片gridView中添加item
	 */
	private void showPhotoTypeView() {
		try {
			for (int i = 0; i < photoTypes.size(); i++) {
				View v = View.inflate(context, R.layout.item_photo_type, null);
				final TextView tv_photo_type = (TextView) v.findViewById(R.id.tv_photo_type);
				NoScrollGridView gv_photo = (NoScrollGridView) v.findViewById(R.id.gv_photo);
				Series photoType = photoTypes.get(i);
				tv_photo_type.setText(photoType.getName());
				// The adapter gets the same list object as the Series, so edits to getUrls() show
				// up after notifyDataSetChanged; adapters gets index i for category i.
				PhotoGridViewAdapter adapter = new PhotoGridViewAdapter(context, photoType.getUrls());
				gv_photo.setAdapter(adapter);
				adapters.add(adapter);
				// The captured copy of i lets each listener set currentPhotoTypeIndex to its own
				// category.
				final int finalI = i;
				adapter.setOnItemClickListener(new PhotoGridViewAdapter.OnItemClickListener() {
					@Override
					public void uploadPhoto(int position) {
						currentPhotoTypeIndex = finalI;//把当前gridView的下标赋值给全局变量
						// Allows at most 5 images and never more than 20 - position: position 17
						// gives 3, position 10 gives 5.
						imagePicker.setSelectLimit(MAX_PHOTO_COUNT - position <= PHOTO_COUNT_LIMIT ? MAX_PHOTO_COUNT-position : PHOTO_COUNT_LIMIT);
						showChooseCoverDialog();
					}
					@Override
					public void deletePhoto(int position){
						currentPhotoTypeIndex = finalI;//把当前gridView的下标赋值给全局变量
						// If a full list of 20 drops to 19 and its last entry is a real url, a ""
						// placeholder is appended again so the add cell comes back.
						photoTypes.get(currentPhotoTypeIndex).getUrls().remove(position);
						int size = photoTypes.get(currentPhotoTypeIndex).getUrls().size();
						//20张图片不够，继续添加照片控件
						if(size == MAX_PHOTO_COUNT-1
								&& StringUtils.isNotEmpty(photoTypes.get(currentPhotoTypeIndex).getUrls().get(size-1))){
							photoTypes.get(currentPhotoTypeIndex).getUrls().add("");
						}
						adapters.get(currentPhotoTypeIndex).notifyDataSetChanged();
					}
				});
				ll_car_photo.addView(v);
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 修改图片选取的对话框
	 */
	private void showChooseCoverDialog() {
		String btnText2 = "本地相册";
		// The theme is applied to the context before the sheet is built, so the sheet takes the
		// ActionSheetStyleIOS7 style.
		context.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(btnText2)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

			}

			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				// The sheet has one other button, so index 0 is the only case.
				switch (index) {
					case 0: {//本地相册
						Intent intent = new Intent(context, ImageGridActivity.class);
						intent.putExtra("iscloud", false);
						startActivityForResult(intent, SELECT_PHOTO_FROM_LOCAL);
					}
					break;
				}
			}

        }).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Expects a non-null intent carrying "car" whenever the car picker returns OK.
			if(requestCode == SELECT_CAR && resultCode == RESULT_OK){//返回车辆
				car = (Car) data.getSerializableExtra("car");
				tv_name.setText(car.getCar_name());
			}else if(requestCode == SELECT_PHOTO_FROM_LOCAL && resultCode == 1004){//从图库中选取图片
				if (data != null) {
					images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
					if (images != null && images.size() > 0) {
						progressDialog.show();
						// 压缩图片
						List<File> tempFiles = new ArrayList<>();
						for (int i = 0; i < images.size(); i++) {
							tempFiles.add(new File(images.get(i).path));
						}
						compressImages(tempFiles);
					}
				}
			}else if (requestCode == SELECT_PHOTO_FROM_CLOUD && resultCode == 1004) {//从云图库
				if (data != null) {
					images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
					if (images != null && images.size() > 0) {
						// Cloud picks already have urls, so they skip compression and upload and
						// are spliced into the current category with the same placeholder and
						// 20-photo rule.
						List<String> urls = new ArrayList<>();
						for (int i = 0; i < images.size(); i++) {
							urls.add(images.get(i).url);
						}
						//加入当前分组
						photoTypes.get(currentPhotoTypeIndex).getUrls().addAll(
								photoTypes.get(currentPhotoTypeIndex).getUrls().size() - 1, urls);
						//最多显示20张
						if (photoTypes.get(currentPhotoTypeIndex).getUrls().size() > MAX_PHOTO_COUNT) {
							photoTypes.get(currentPhotoTypeIndex).getUrls().remove(
									photoTypes.get(currentPhotoTypeIndex).getUrls().size() - 1);
						}
						adapters.get(currentPhotoTypeIndex).notifyDataSetChanged();
					}
				}
			}else if(requestCode == PREVIEW_PHOTO && resultCode == RESULT_OK){//预览页返回成功
				setResult(RESULT_OK);
				finish();
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	private void compressImages(List<File> files) {
		// Targets at most 500 KB and 900 px width per image.
		Luban.compress(context, files)
				.setMaxSize(500)                // limit the final image size（unit：Kb）
				.setMaxWidth(900)               // limit the final image width（unit：px）
				.putGear(4)                     // compression gear
				.launch(new OnMultiCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(List<File> fileList) {
						// Matches outputs to images by index, so each item's path now points to
						// its compressed file before the upload reads it.
						for (int i = 0; i < fileList.size(); i++) {
							images.get(i).path = fileList.get(i).getPath();
						}
						loadData(FLAG_REQUEST_UPLOAD_PHOTO);
					}

					@Override
					public void onError(Throwable e) {
						// On failure the loading dialog is closed and no upload is sent.
						progressDialog.dismiss();
						ToastUtils.show(context, R.string.compress_image_failed);
					}
				});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued replies so the handler does not touch this activity's views after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
