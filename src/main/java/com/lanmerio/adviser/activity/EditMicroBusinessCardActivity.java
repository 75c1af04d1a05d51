/*
 * Lets the user edit a contact card (name, company, duty, phones, email, address and avatar) and
 * save it to the server. On start, if biz reports that a card was saved before, the card is
 * fetched from the server and the fields are filled when the reply arrives; otherwise the fields
 * are seeded from the User passed in the "initValues" bundle. Tapping the avatar leads through an
 * action sheet to the gallery or the camera, then to CropImageActivity, then to a base64 upload
 * whose reply holds the stored image path kept in avatar. Saving checks the mobile number and
 * email, posts every field along with avatar, updates biz and finishes with RESULT_OK. All three
 * requests report to one Handler, which dispatches on msg.what, the flag given to
 * MyHttpRequestCallBack.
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
import android.widget.EditText;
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
import com.lanmerio.adviser.entitiy.User;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑微名片页
 *
 */
public class EditMicroBusinessCardActivity extends BaseActivity {

    /** 日志标记 */
    public static final String TAG = "EditMicroBusinessCardActivity";

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_left)
    private TextView tv_left;

    @ViewInject(R.id.tv_single_right)
    private TextView tv_single_right;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_left)
    private RelativeLayout rl_left;

    @ViewInject(R.id.iv_avatar)
    ImageView ivAvatar;
    @ViewInject(R.id.et_name)
    EditText etName;

    @ViewInject(R.id.et_mobile_phone)
    EditText etMobilePhone;

    @ViewInject(R.id.et_email)
    EditText etEmail;

    @ViewInject(R.id.et_address)
    EditText etAddress;

    @ViewInject(R.id.et_company)
    EditText etCompany;

    @ViewInject(R.id.et_duty)
    EditText etDuty;

    @ViewInject(R.id.et_telephone)
    EditText etTelephone;

    // 是否正在保存数据
    private boolean operationFlag = false;

    /**
     * The card fields below are filled from the inputs on save or from the fetched card, and they
     * are the values sent by the save request.
     */
    private String tel;

    private String mail;

    private String mobile;

    private  String job;

    private String name;

    private String address;

    /**
     * Relative image path; it is shown by appending it to BASE_IMAGE_URL.
     */
    private String avatar;

    private String dealer_name;

    private int id;

    /**
     * Assigned only when no card has been saved yet; initView reads it in that case.
     */
    private User user;

    /**
     * These values are used both as msg.what in the Handler and as the flag passed to loadData, so
     * they must differ from each other.
     */
    private static final int FLAG_REQUEST_GET_INFO=4;
    private static final int FLAG_REQUEST_SET_INFO=5;

    private static final int FLAG_UPLOAD_AVATAR=6;

    // 获取微名片结果
    private Map<String, Object> getMicroCardInfoResult;

    private Map<String, Object> setMicroCardInfoResult;

    private Map<String, Object> setAvatarResult;

    /**
     * Request codes for startActivityForResult, compared in onActivityResult: 1 gallery, 2 camera,
     * 3 crop.
     */
    private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
    private static final int FLAG_REQ_CAMERA = FLAG_REQ_CHOOSE_IMAGE + 1;
    private static final int FLAG_REQ_CUT_IMAGE = FLAG_REQ_CAMERA + 1;
    /**
     * File that the camera app is told to write into; it is kept in a field because the camera
     * result carries no path.
     */
    private String cameraPath;
    /**
     * Path of the cropped image returned by CropImageActivity, which the avatar upload reads.
     */
    private String headPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_edit_micro_business_card);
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
            rl_left.setVisibility(View.VISIBLE);
            tv_title.setText("微名片编辑");
            tv_single_right.setVisibility(View.VISIBLE);
            tv_single_right.setText("确定");
            // The same flag also picks the branch in initView, so the source of the field values
            // and the way they are shown stay in step.
            if(biz.getHasEditMicroCard()){
                // The fields stay blank until the fetch reply reaches the Handler and
                // handleGetMicroCardInfoResult calls initView.
                loadData(FLAG_REQUEST_GET_INFO);
            }else{
                Bundle bundle = getIntent().getBundleExtra("initValues");
                if (bundle != null) {
                    if (bundle.containsKey("user")) {
                        user = (User) bundle.get("user");
                    }
                }
                // In this branch initView reads user directly, so it relies on the caller having
                // put "user" in the bundle.
                initView();
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseCoverDialog();
                }
            });

            tv_single_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a save is pending, further taps are ignored.
                    if(!operationFlag){
                        operationFlag=true;
                        name = etName.getText().toString();
                        dealer_name = etCompany.getText().toString();
                        job = etDuty.getText().toString();
                        mobile = etMobilePhone.getText().toString();
                        tel = etTelephone.getText().toString();
                        mail = etEmail.getText().toString();
                        address = etAddress.getText().toString();
                        // Mobile and email are checked only when filled in, so leaving them empty
                        // is allowed; for example "" passes, while a value that fails isMobile
                        // shows a toast, clears the flag and sends nothing.
                        if(StringUtils.isNotEmpty(mobile)){
                            if(!StringUtils.isMobile(mobile)){
                                ToastUtils.show(context, "请输入正确的手机号");
                                operationFlag=false;
                                return;
                            }
                        }
                        if(StringUtils.isNotEmpty(mail)){
                            if(!StringUtils.isEmail(mail)){
                                ToastUtils.show(context, "请输入正确的邮箱地址");
                                operationFlag=false;
                                return;
                            }
                        }
                        loadData(FLAG_REQUEST_SET_INFO);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.what is the flag that loadData gave to MyHttpRequestCallBack, which is how
                // each reply reaches its own handler method.
                switch (msg.what) {
                    case FLAG_REQUEST_GET_INFO:
                        getMicroCardInfoResult = (Map<String, Object>) msg.obj;
                        if (getMicroCardInfoResult != null) {
                            LogUtil.i(TAG, getMicroCardInfoResult.toString());
                            handleGetMicroCardInfoResult();
                        }
                        break;
                    case FLAG_REQUEST_SET_INFO:
                        setMicroCardInfoResult = (Map<String, Object>) msg.obj;
                        if (setMicroCardInfoResult != null) {
                            LogUtil.i(TAG, setMicroCardInfoResult.toString());
                            handleSetMicroCardInfoResult();
                        }
                        break;
                    case FLAG_UPLOAD_AVATAR:
                        setAvatarResult = (Map<String, Object>) msg.obj;
                        if (setAvatarResult != null) {
                            LogUtil.i(TAG, setAvatarResult.toString());
                            handleSetAvatarResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    };

    private void loadData(int flag) {
        try {
            RequestParams params;
            switch (flag){
                case FLAG_REQUEST_GET_INFO:
                    params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_GET_MICRO_CARD_INFO_URL, biz, context);
                    // The fetch is a GET with only the common parameters built by RequestUtils;
                    // the card fields come back under "data".
                    x.http().get(params, new MyHttpRequestCallBack(handler , FLAG_REQUEST_GET_INFO));
                    break;
                case FLAG_REQUEST_SET_INFO:
                    // Every field is sent, including empty ones, so clearing an input clears that
                    // value on the card.
                    params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_SET_MICRO_CARD_INFO_URL, biz, context);
                    params.addBodyParameter("name",name);
                    params.addBodyParameter("dealer_name",dealer_name);
                    params.addBodyParameter("mobile",mobile);
                    params.addBodyParameter("tel",tel);
                    params.addBodyParameter("mail",mail);
                    params.addBodyParameter("address",address);
                    params.addBodyParameter("job",job);
                    // avatar is the path from the last successful upload, the loaded card or the
                    // profile.
                    params.addBodyParameter("avatar",avatar);
                    x.http().post(params, new MyHttpRequestCallBack(handler , FLAG_REQUEST_SET_INFO));
                    break;

                case FLAG_UPLOAD_AVATAR:
                    params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_UPLOAD_CARD_AVATAR_URL, biz, context);
                    // The cropped file is decoded and passed together with its path to
                    // imgToBase64; the resulting string is sent as base64Data.
                    Bitmap bitmap = BitmapFactory.decodeFile(headPath);
                    String base64 = ReadImgToBinary2.imgToBase64(headPath, bitmap);
                    params.addBodyParameter("base64Data", base64);
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_UPLOAD_AVATAR));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    private void handleSetAvatarResult() {
        try {
            if (setAvatarResult != null) {
                int errno = StringUtils.toInt(setAvatarResult.get("errno"));
                String message = StringUtils.toString(setAvatarResult.get("message"));
                if (errno == 1){
                    // On success "data" is the stored image path; keeping it in avatar means the
                    // next save sends the new picture, and the view is reloaded at once from
                    // BASE_IMAGE_URL plus that path.
                    avatar=(String)setAvatarResult.get("data");
                    Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + avatar).into(ivAvatar);
                }else{
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleGetMicroCardInfoResult() {
        try {
            if (getMicroCardInfoResult != null) {
                int errno = StringUtils.toInt(getMicroCardInfoResult.get("errno"));
                String message = StringUtils.toString(getMicroCardInfoResult.get("message"));
                if (errno == 1){
                    // If the reply has no "data" map, nothing is filled in and no message is
                    // shown.
                    Map<String, Object> data = (Map<String, Object>)getMicroCardInfoResult.get("data");
                    if(data!=null){
                        address= StringUtils.toString(data.get("address"));
                        dealer_name= StringUtils.toString(data.get("dealer_name"));
                        job= StringUtils.toString(data.get("job"));
                        mail= StringUtils.toString(data.get("mail"));
                        tel= StringUtils.toString(data.get("tel"));
                        id= StringUtils.toInt(data.get("id"));
                        mobile= StringUtils.toString(data.get("mobile"));
                        name= StringUtils.toString(data.get("name"));
                        avatar= StringUtils.toString(data.get("avatar"));
                        // Called only after every field is assigned, because initView copies the
                        // fields into the inputs.
                        initView();
                    }
                }else{
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows the current values: the saved-card branch shows every field, while the profile branch
     * fills only avatar, company, mobile and name.
     */
    private void initView() {
        try {
            if(biz.getHasEditMicroCard()){
                if(StringUtils.isNotEmpty(avatar)){
                    Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + avatar).into(ivAvatar);
                }
                etAddress.setText(address);
                etCompany.setText(dealer_name);
                etDuty.setText(job);
                etEmail.setText(mail);
                etMobilePhone.setText(mobile);
                etTelephone.setText(tel);
                etName.setText(name);
            }else{
                // avatar is copied from the profile so that a save made without uploading a new
                // picture still sends the profile picture.
                avatar = user.getAvatar();
                if(StringUtils.isNotEmpty(user.getAvatar())){
                    Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + user.getAvatar()).into(ivAvatar);
                }
                // address has not been assigned in this flow, so the address input starts empty;
                // duty, telephone and email are left untouched as well.
                etAddress.setText(address);
                etCompany.setText(user.getDealer_name());
                etMobilePhone.setText(user.getMobile());
                etName.setText(user.getReal_name());
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleSetMicroCardInfoResult() {
        try {
            if (setMicroCardInfoResult != null) {
                int errno = StringUtils.toInt(setMicroCardInfoResult.get("errno"));
                String message = StringUtils.toString(setMicroCardInfoResult.get("message"));
                if (errno == 1){
                    // From now on this page loads the card from the server.
                    biz.setHasEditMicroCard(true);
                    // biz receives the same avatar, name and company that were just saved, so they
                    // match what the server now holds.
                    biz.setMicorBusinessCardAvatar(avatar);
                    biz.setMicorBusinessCardName(name);
                    biz.setMicorBusinessCardCompany(dealer_name);
                    setResult(RESULT_OK);
                    finish();
                }else{
                    // 保存失败，允许再次提交
                    operationFlag=false;
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 弹出选择照片框
     */
    private void showChooseCoverDialog() {
        String btnText1 = "拍照";
        String btnText2 = "从相册选择";
        // The theme is switched before the builder is created so the sheet uses this style.
        context.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(btnText2, btnText1)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0: // 从相册选择
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                                break;
                            case 1:// 拍照
                                // The target file is chosen before launch and passed as
                                // EXTRA_OUTPUT, so the camera writes the photo there and
                                // onActivityResult later crops cameraPath.
                                cameraPath = FileManager
                                        .getImagePath(context);
                                Intent intent1 = new Intent();
                                intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent1.putExtra("orientation", 0);
                                Uri uri = Uri.fromFile(new File(cameraPath));
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent1, FLAG_REQ_CAMERA);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }
    /**
     * Chains the picture flow: a gallery or camera result opens CropImageActivity on the image's
     * path, and a crop result starts the avatar upload. Results other than RESULT_OK, such as
     * cancelling, end the chain without any change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == FLAG_REQ_CHOOSE_IMAGE
                    && resultCode == Activity.RESULT_OK) {
                // When the picker returns no intent, sdPath stays empty and the cropper is still
                // started with that empty path.
                String sdPath = "";
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority is resolved through the content resolver's DATA
                    // column to a file path; a URI without one is used as a file path directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = context.getContentResolver().query(uri,
                                new String[] { MediaStore.Images.Media.DATA },
                                null, null, null);
                        // A null cursor means the image could not be resolved, so a toast is shown
                        // and the crop step is skipped.
                        if (null == cursor) {
                            ToastUtils
                                    .show(context, R.string.no_find_image);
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
                Intent intent = new Intent(EditMicroBusinessCardActivity.this,
                        CropImageActivity.class);
                // Both the gallery and the camera branches open the cropper with a free aspect
                // ratio.
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", sdPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            } else if (requestCode == FLAG_REQ_CAMERA
                    && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(EditMicroBusinessCardActivity.this,
                        CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", cameraPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            } else if (requestCode == FLAG_REQ_CUT_IMAGE
                    && resultCode == RESULT_OK) {
                // The cropper returns the cropped file under "path"; when it is missing, no upload
                // happens.
                if (data.getStringExtra("path") != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        headPath = data.getStringExtra("path");
                        // Upload starts right away, but avatar and the displayed picture change
                        // only when the Handler gets a reply with errno 1.
                        loadData(FLAG_UPLOAD_AVATAR);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
