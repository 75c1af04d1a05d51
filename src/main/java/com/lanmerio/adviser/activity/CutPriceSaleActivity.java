/*
 * Builds a dealer promotion article in one of three modes (price cut, new arrival, new-car quote),
 * chosen by the pageType extra, then uploads it and opens a web preview. Input from the title,
 * content and benefit fields, a table of car rows and a picture grid collects in shared fields;
 * checkParams validates and serialises it, and loadData posts it. Each network call goes through
 * loadData with a flag, and the Handler routes the reply to the matching handle*Result method.
 * Local pictures are compressed, uploaded as base64 and replaced by server URLs; cloud pictures go
 * straight into picUrls as URLs.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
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
import com.lanmerio.adviser.common.widget.SwitchView;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.imagepicker.ImagePicker;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.imagepicker.imageloader.GlideImageLoader;
import com.lanmerio.adviser.imagepicker.ui.ImageGridActivity;
import com.lanmerio.adviser.imagepicker.view.CropImageView;
import com.lanmerio.adviser.pubArticle.adapter.ChooseTitleAdapter;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CutPriceSaleActivity extends BaseActivity {

    /**
     * The views below are bound from the layout through the xUtils ViewInject annotation, each by
     * the resource id given.
     */
    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;
    @ViewInject(R.id.tv_single_right)
    TextView tvSingleRight;
    @ViewInject(R.id.rl_select_car)
    RelativeLayout rlSelectCar;
    @ViewInject(R.id.ngv_picture)
    NoScrollGridView ngvPicture;
    @ViewInject(R.id.switch_table)
    SwitchView switchTable;
    @ViewInject(R.id.et_car_type_and_price)
    EditText etCarTypeAndPrice;
    @ViewInject(R.id.et_benefit_price)
    EditText etBenefitPrice;
    @ViewInject(R.id.et_benefit_requirement)
    EditText etBenefitRequirement;
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.switch_tel_loc)
    SwitchView switchTelLoc;
    @ViewInject(R.id.iv_select_title)
    ImageView iv_select_title;
    @ViewInject(R.id.ll_table_container)
    LinearLayout llTableContainer;
    @ViewInject(R.id.iv_add_row)
    ImageView ivAddRow;
    @ViewInject(R.id.tv_car_name)
    TextView tvCarName;
    @ViewInject(R.id.ll_upload_picture_module)
    LinearLayout ll_upload_picture_module;
    @ViewInject(R.id.ll_title_content)
    LinearLayout ll_title_content;
    @ViewInject(R.id.rl_use_table)
    RelativeLayout rl_use_table;
    @ViewInject(R.id.rl_location_phone)
    RelativeLayout rl_location_phone;
    @ViewInject(R.id.ll_select_car_module)
    LinearLayout ll_select_car_module;
    @ViewInject(R.id.ll_graph_module)
    LinearLayout ll_graph_module;

    @ViewInject(R.id.tv_table_title)
    TextView tvTableTitle;
    @ViewInject(R.id.tv_benefit_content)
    TextView tvBenefitContent;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_close)
    ImageView ivClose;
    /**
     * Acts as a focus sink: giving it focus makes the previously focused row or content field lose
     * focus, and that is what commits its text through the focus listeners.
     */
    @ViewInject(R.id.et_get_focus)
    EditText et_get_focus;
    @ViewInject(R.id.tv_notice)
    TextView tvNotice;
    /**
     * Market notice banner, collapsed by the timer set up in initTimerTask or by the close button.
     */
    @ViewInject(R.id.ll_pink_header)
    LinearLayout ll_pink_header;

    public static final String TAG = "CutPriceSaleActivity";
    /**
     * Counts real pictures only; the empty add-button entry in picUrls is dropped once this many
     * are present.
     */
    private static final int MAX_PHOTO_COUNT = 6;//照片允许选取的最大数量
    /**
     * Grid data: real picture URLs followed by one empty string that the adapter shows as the add
     * button, e.g. [u1, u2, ""]; with 6 real URLs the empty entry is removed.
     */
    private List<String> picUrls;
    /**
     * Last batch returned by the picker; for local picks the paths are overwritten with compressed
     * files before upload.
     */
    private ArrayList<ImageItem> images;//选中的图片的相关信息集合
    private PhotoGridViewAdapter photoGridViewAdapter;
    private ImagePicker imagePicker;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int SELECT_PHOTO = 1;
    private static final int PREVIEW_PAGE = 5;
    private static final int SELECT_CAR = 3;
    /**
     * Data behind the table rows, kept index-aligned with the child views of llTableContainer;
     * several loops read row view i for cars.get(i).
     */
    private List<Car> cars = new ArrayList<>();
    /**
     * Parsed from etBenefitPrice on every change; the title-suggest click treats 0 as not yet
     * entered.
     */
    private int benefitPrice = 0;//优惠的金额
    private boolean useGraph = true;//是否使用表格
    private boolean useLocAndPhone = true;//是否显示位置和电话
    /**
     * Once true, setArticleAndTableTitle stops regenerating the content text.
     */
    private boolean hasEditContent = false;//是否编辑过文本内容，如果编辑过，就不改动内容
    /**
     * These strings are filled by checkParams and read by the article upload in loadData, so
     * checkParams must succeed first.
     */
    private String car_ids;//文章选择的汽车id
    private String publishArticleTitle;//发布的文章标题
    private String publishArticleContent;//发布的文章内容
    private String picJson;//图片数组的json
    private String benefitRequirement;//优惠要求
    private String tableJson;//表格数组的json
    private Series series;
    private String title;
    /**
     * Empty until the first successful upload returns an id; after that every preview upload sends
     * it.
     */
    String article_id;
    /**
     * True while a preview request is being checked or is in flight, so repeated taps do nothing.
     */
    private boolean operationFlag = false;
    /**
     * Mode index 0, 1 or 2, used both in initPage and as an index into pageTypes.
     */
    private int pageType;

    private static final int SELECT_PHOTO_FROM_CLOUD = 7;
    private static final int SELECT_PHOTO_FROM_LOCAL = 8;
    private DialogLoad progressDialog;

    /**
     * Suggestions from the last title reply, shown by showChooseTitleDialog.
     */
    private List<String> titles;//所有的标题建议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData must run before addListeners, because addListeners registers on
        // photoGridViewAdapter, which setData creates.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_cut_price_sale);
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
            tvSingleRight.setText("预览");
            // getIntExtra returns -1 when the extra is missing; only 0 to 2 select a mode in
            // initPage.
            pageType = getIntent().getIntExtra("pageType", -1);

            // Runs before setArticleAndTableTitle below, which needs the title that initPage sets.
            initPage(pageType);

            progressDialog = new DialogLoad(context, R.style.mydialogstyle, "");
            progressDialog.setMessage("正在上传图片中，请稍等...");

            //默认一张添加图片
            picUrls = new ArrayList<>();
            // Start with only the add-button entry, so the grid shows a single add slot.
            picUrls.add("");
            photoGridViewAdapter = new PhotoGridViewAdapter(context, picUrls);
            ngvPicture.setAdapter(photoGridViewAdapter);


            initImagePicker();//初始化加载图库
            // The banner is skipped entirely once the user has closed it before, as recorded by
            // the close button.
            if (!biz.getCloseNotice()) {
                initTimerTask();
            } else {
                ll_pink_header.setVisibility(View.GONE);
            }
            setArticleAndTableTitle();//设置文章标题和表格标题
            //设置开关默认主打图表
            switchTable.setState(true);
            //设置开关默认开启位置和电话
            switchTelLoc.setState(true);

            //设置备注行情的文本内容
            tvNotice.setText(Utils.getCurrentAboutDate() + "行情 车辆价格随时变动，敬请关注当地市场");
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
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // timer is non-null only until the banner's scheduled collapse ends, so the
                    // button acts only while the banner is up; it cancels the pending timer,
                    // starts the collapse at once and records the choice for later visits.
                    if (timer != null && timerTask != null && animation != null) {
                        timer.cancel();
                        timer = null;
                        ll_pink_header.startAnimation(animation);
                        biz.setCloseNotice(true);
                    }
                }
            });
            //点击拟定标题图标，实现自动修改标题的方法
            iv_select_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving focus away from the editors fires their focus listeners, so row
                    // values and the edited-content flag are committed before the checks run.
                    et_get_focus.requestFocus();
                    //如果标题为降价促销，且未选择品牌，提醒选择品牌
                    //或为输入降低幅度，则不允许自动补全标题文本
                    if (pageType == 0) {
                        if (series == null) {
                            ToastUtils.show(context, "请选择车型");
                            return;
                        } else {
                            if (benefitPrice == 0) {
                                ToastUtils.show(context, "请输入优惠幅度");
                                return;
                            }
                        }
                    }
                    // The reply arrives in the handler and opens the title chooser dialog on
                    // success.
                    loadData(REQUEST_TITLE_SUGGEST);
                }
            });
            //点击添加图片
            photoGridViewAdapter.setOnItemClickListener(new PhotoGridViewAdapter.OnItemClickListener() {
                @Override
                public void uploadPhoto(int position) {
                    // In price-cut mode a car must be chosen first; the other modes can add
                    // pictures at any time.
                    if (pageType == 0 && series == null) {
                        ToastUtils.show(context, "请选择车型");
                    } else {
                        // Treats position as the number of pictures ahead of the clicked add slot,
                        // so the limit is the free space: 2 pictures gives 6 - 2 = 4 more.
                        imagePicker.setSelectLimit(MAX_PHOTO_COUNT - position);
                        showChoosePicDialog();
                    }
                }

                @Override
                public void deletePhoto(int position) {
                    picUrls.remove(position);
                    int size = picUrls.size();
                    // A size of 5 with a non-empty last entry means the list was full (6 pictures,
                    // no placeholder) before removal, so the add slot is restored; e.g. deleting
                    // one of six pictures leaves five, then "" is appended.
                    if (size == MAX_PHOTO_COUNT - 1 && StringUtils.isNotEmpty(picUrls.get(size - 1))) {
                        picUrls.add("");
                    }
                    photoGridViewAdapter.notifyDataSetChanged();
                }
            });

            //选择车型
            rlSelectCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a dealer id (empty or "0") the user is sent to the personal center
                    // instead of the car picker.
                    if (StringUtils.isEmpty(biz.getDealerId()) || "0".equals(biz.getDealerId())) {
                        enterPage(MyCenterActivity.class);
                    } else {
                        Intent intent = new Intent(context, pubArticleAct.class);
                        intent.putExtra("PageTo", "SelectCarFragment");
                        intent.putExtra("PageFrom", "CutPriceSaleActivity");
                        startActivityForResult(intent, SELECT_CAR);
                    }
                }
            });
            //输入价格框的监听(每输入一个字就刷新)
            etBenefitPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // On each keystroke the amount is reparsed, the title and default content are
                    // rebuilt, and the same amount is written into every Car and its row's benefit
                    // cell, replacing per-row edits; row view i is assumed to belong to
                    // cars.get(i).
                    benefitPrice = StringUtils.toInt(etBenefitPrice.getText().toString());
                    setArticleAndTableTitle();

                    for (int i = 0; i < cars.size(); i++) {
                        Car car = cars.get(i);
                        car.setBenefitPrice(benefitPrice);
                        EditText et_row_benefit = (EditText) llTableContainer.getChildAt(i).findViewById(R.id.et_row_benefit);
                        et_row_benefit.setText(benefitPrice + "");
                    }
                }
            });
            //输入优惠要求框的监听
            etBenefitRequirement.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Kept in a field because the article upload sends it as coupon_limit.
                    benefitRequirement = etBenefitRequirement.getText().toString();
                    tvBenefitContent.setText(benefitRequirement);
                }
            });
            //输入文章标题的监听
            etCarTypeAndPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the title into the table heading, including titles set from code or
                    // chosen in the dialog.
                    tvTableTitle.setText(etCarTypeAndPrice.getText().toString());
                }
            });
            //编辑改变文本内容的监听(记录是否修改过文本内容)
            etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Any focus loss counts as an edit, even without typing, so from then on the
                    // generated content is left alone.
                    if (!hasFocus) {
                        hasEditContent = true;
                    }
                }
            });
            //决定是否使用报价表格
            switchTable.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

                @Override
                public void toggleToOn() {
                    // The switch state is set here together with the flag, so the view and
                    // useGraph stay in step.
                    switchTable.setState(true);
                    useGraph = true;
                }

                @Override
                public void toggleToOff() {
                    switchTable.setState(false);
                    useGraph = false;
                }
            });

            //插入一行空的表格
            ivAddRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends one blank row backed by a new Car.
                    insertRow(false);
                }
            });
            //决定是否使用位置和电话
            switchTelLoc.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

                @Override
                public void toggleToOn() {
                    switchTelLoc.setState(true);
                    useLocAndPhone = true;
                }

                @Override
                public void toggleToOff() {
                    switchTelLoc.setState(false);
                    useLocAndPhone = false;
                }
            });
            //预览
            tvSingleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_get_focus.requestFocus();//获取焦点，避免输入错误
                    // checkParams clears operationFlag on each failure, and the handler clears it
                    // when the upload reply arrives.
                    if (!operationFlag) {
                        operationFlag = true;
                        //检查参数合法性
                        if (checkParams()) {
                            loadData(REQUEST_UPLOAD_ARTICLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Validates the form for the current mode and, when it passes, fills publishArticleTitle,
     * publishArticleContent, car_ids, tableJson and picJson. Each failure shows a toast and clears
     * operationFlag. It also changes state: fully blank table rows are removed from both cars and
     * the container.
     */
    private boolean checkParams() {
        //检查文章标题
        publishArticleTitle = etCarTypeAndPrice.getText().toString();
        if (StringUtils.isEmpty(publishArticleTitle)) {
            ToastUtils.show(context, "请输入文章标题");
            operationFlag = false;
            return false;
        }
        //检查文章内容
        publishArticleContent = etContent.getText().toString();
        if (StringUtils.isEmpty(publishArticleContent)) {
            ToastUtils.show(context, "请输入文章内容");
            operationFlag = false;
            return false;
        }

        //非新车到店的页面，检查表格数据的合法性
        if (pageType != 1) {
            //检查车型表格
            if (cars.size() == 0) {
                ToastUtils.show(context, "请选择车型");
                operationFlag = false;
                return false;
            }
            String benefitPriceStr = etBenefitPrice.getText().toString();
            if (StringUtils.isEmpty(benefitPriceStr)) {
                ToastUtils.show(context, "请输入优惠幅度");
                operationFlag = false;
                return false;
            }

            //校验表格里的内容是否都填写完整
            for (int i = cars.size() - 1; i >= 0; i--) {
                // Rows are scanned from the end so that removing row i does not shift the rows not
                // yet visited. Values come from the views, not the Car objects: a row with all
                // three cells empty is dropped, and a row with only some cells filled stops the
                // check.
                View view = llTableContainer.getChildAt(i);
                String carName = ((EditText) view.findViewById(R.id.et_row_car_name)).getText().toString();
                String priceStr = ((EditText) view.findViewById(R.id.et_row_price)).getText().toString();
                String benefitStr = ((EditText) view.findViewById(R.id.et_row_benefit)).getText().toString();
                //如果某一行存在输入内容不完整的情况，提示并返回
                if (StringUtils.isEmpty(carName) || StringUtils.isEmpty(priceStr) || StringUtils.isEmpty(benefitStr)) {
                    //这三个条件都为空，说明是一个空行，可以不予考虑（使用户可以新增一个空行，不填写就默认不发布这一行）
                    if (!StringUtils.isEmpty(carName) || !StringUtils.isEmpty(priceStr) || !StringUtils.isEmpty(benefitStr)) {
                        ToastUtils.show(context, "请将表格填写完整或删除多余的表格内容（允许留下空行）");
                        operationFlag = false;
                        return false;
                    } else {
                        //移除空行
                        cars.remove(i);
                        llTableContainer.removeViewAt(i);
                    }
                }
            }

            // Every row may have been blank and removed above, so the count is checked again.
            if (cars.size() == 0) {
                ToastUtils.show(context, "请选择车型");
                operationFlag = false;
                return false;
            }
            //把表格的信息转换成json字符串(List<Map>)
            List<Map<String, Object>> tableList = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            // Each Car becomes a {name, price, coupon_total} map for tableJson while its id goes
            // into car_ids; these Car fields hold whatever the focus listeners and the benefit
            // watcher last wrote.
            for (Car car : cars) {
                Map<String, Object> map = new HashMap<>();
                map.put("name", car.getCar_name());
                map.put("price", car.getPrice());
                map.put("coupon_total", car.getBenefitPrice());
                sb.append(car.getId()).append(",");
                tableList.add(map);
            }
            // cars is non-empty here, so the builder ends in a comma to strip: ids 12 and 15 give
            // "12,15," and then "12,15".
            car_ids = sb.substring(0, sb.length() - 1);//去掉最后的一个逗号
            tableJson = JSON.toJSONString(tableList);
            LogUtil.i(TAG, "tableJson = " + tableJson);
        }

        //不是新车报价的页面，检查图片的合法性
        if (pageType != 2) {
            //检查图片是否为空
            boolean hasPicture = false;
            // At least one non-empty entry, i.e. one real picture, is required outside quote mode.
            for (int i = 0; i < picUrls.size(); i++) {
                if (StringUtils.isNotEmpty(picUrls.get(i))) {
                    hasPicture = true;
                    break;
                }
            }
            if (!hasPicture) {
                ToastUtils.show(context, "请至少上传一张图片");
                operationFlag = false;
                return false;
            }
            //把图片链接转变成json字符串
            //把图片数组的最后一个空字符串(上传照片的那个按钮)移除
            List<String> temp = new ArrayList<>();
            // Works on a copy so the grid keeps its placeholder; the trailing empty string is
            // dropped only if present, since a full set of 6 has none. E.g. [u1, u2, ""] gives
            // picJson ["u1","u2"].
            temp.addAll(picUrls);
            if (StringUtils.isEmpty(temp.get(temp.size() - 1))) {
                temp.remove(picUrls.size() - 1);
            }
            picJson = JSON.toJSONString(temp);
            LogUtil.i(TAG, "picJson = " + picJson);
        }
        return true;
    }

    /**
     * Builds and posts one request chosen by flag, starting from the common parameters given by
     * RequestUtils.getRequestParams. The callback gets the handler and the same flag, and
     * handleMessage switches on those constants to route the reply. Inputs must be ready
     * beforehand: the article case reads fields filled by checkParams, and the default-picture
     * case reads cars.get(0).
     */
    private void loadData(int flag) {
        try {
            switch (flag) {
                //请求上传图片
                case FLAG_UPLOAD_PICS:
                    String picsUrl = RequestConstant.REQUEST_UPLOAD_MUTIAL_PICTURES_URL;
                    RequestParams picsParams = RequestUtils.getRequestParams(picsUrl, biz, context);
                    List<String> base64Datas = new ArrayList<>();
                    // Each picked file, already replaced by its compressed copy in compressImages,
                    // is decoded and encoded, and the whole batch is sent as one JSON array of
                    // base64 strings.
                    for (int i = 0; i < images.size(); i++) {
                        Bitmap bitmap = BitmapFactory.decodeFile(images.get(i).path);
                        String base64 = ReadImgToBinary2.imgToBase64(images.get(i).path, bitmap);
                        base64Datas.add(base64);
                        LogUtil.i(TAG, "imagPath = " + images.get(i).path);
                    }
                    picsParams.addBodyParameter("base64Datas", JSON.toJSONString(base64Datas));
                    x.http().post(picsParams, new MyHttpRequestCallBack(handler, FLAG_UPLOAD_PICS));
                    LogUtil.i(TAG, Utils.getRequestUrl(picsParams, picsUrl));
                    break;

                //上传文章(预览)
                case REQUEST_UPLOAD_ARTICLE:
                    String articleUrl = RequestConstant.REQUEST_UPLOAD_ARTICLE_URL;
                    RequestParams articleParams = RequestUtils.getRequestParams(articleUrl, biz, context);
                    // Once the first upload has returned an id, later previews send that same id.
                    if (StringUtils.isNotEmpty(article_id)) {
                        articleParams.addBodyParameter("article_id", article_id);
                    }
                    // New-arrival mode never picks a car, so series stays null and an empty string
                    // is sent.
                    articleParams.addBodyParameter("series_id", series != null ? (series.getId() + "") : "");
                    articleParams.addBodyParameter("car_ids", car_ids);
                    articleParams.addBodyParameter("coupon_limit", benefitRequirement);//优惠要求
                    articleParams.addBodyParameter("title", publishArticleTitle);
                    articleParams.addBodyParameter("content", publishArticleContent);
                    articleParams.addBodyParameter("pic_urls", picJson);//图片数组
                    articleParams.addBodyParameter("is_show", useLocAndPhone ? "1" : "0");//是否显示
                    // pageType indexes pageTypes: 0 is "down", 1 is "newcar", 2 is "price".
                    articleParams.addBodyParameter("type", pageTypes[pageType]);//文章类型(降价、新车到店、报价等)
                    articleParams.addBodyParameter("dealer_id", biz.getDealerId());//经销商id
                    // The price table is sent only while the table switch is on; car_ids is sent
                    // either way.
                    if (useGraph) {
                        articleParams.addBodyParameter("car_price", tableJson);//报价数组
                    }
                    x.http().post(articleParams, new MyHttpRequestCallBack(handler, REQUEST_UPLOAD_ARTICLE));
                    LogUtil.i(TAG, Utils.getRequestUrl(articleParams, articleUrl));
                    break;

                //标题建议的请求
                case REQUEST_TITLE_SUGGEST:
                    String titleUrl = RequestConstant.REQUEST_TITLE_LIST_URL;
                    RequestParams titleParams = RequestUtils.getRequestParams(titleUrl, biz, context);
                    titleParams.addBodyParameter("type", pageTypes[pageType]);//主题类型的标识

                    // Price-cut suggestions also depend on the series and the benefit amount
                    // checked in the click listener.
                    if (pageType == 0) {//降价优惠的额外参数
                        titleParams.addBodyParameter("series_id", series != null ? (series.getId() + "") : "");//车系id
                        titleParams.addBodyParameter("coupon_total", benefitPrice + "");//优惠幅度
                        titleParams.addBodyParameter("series_name", series != null ? (series.getName() + "") : "");//车系名称
                    }

                    x.http().post(titleParams, new MyHttpRequestCallBack(handler, REQUEST_TITLE_SUGGEST));
                    LogUtil.i(TAG, Utils.getRequestUrl(titleParams, titleUrl));
                    break;

                //获取车型默认的图片
                case GET_DEFAULT_PICTURES:
                    String defaultPicsUrl = RequestConstant.REQUEST_GET_DEFAULT_PICTURE;
                    RequestParams defaultPicsParams = RequestUtils.getRequestParams(defaultPicsUrl, biz, context);
                    // Default pictures are requested for the first selected car only.
                    defaultPicsParams.addBodyParameter("car_id", cars.get(0).getId());
                    x.http().post(defaultPicsParams, new MyHttpRequestCallBack(handler, GET_DEFAULT_PICTURES));
                    LogUtil.i(TAG, Utils.getRequestUrl(defaultPicsParams, defaultPicsUrl));
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }
    private Map<String, Object> titleSuggestResult;
    /**
     * In every handler here, errno 1 means success. The data list becomes the suggestion list;
     * otherwise the server message is shown.
     */
    private void handleTitleSuggestResult() {
        try {
            if (titleSuggestResult != null) {
                int errno = StringUtils.toInt(titleSuggestResult.get("errno"));
                String message = StringUtils.toString(titleSuggestResult.get("message"));

                if (errno == 1) {
                    titles = (List<String>) titleSuggestResult.get("data");
                    showChooseTitleDialog();
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * 选择标题
     */
    private void showChooseTitleDialog() {
        // Bottom-anchored, full-width dialog that reuses the car-type layout, with its heading
        // changed to a title prompt.
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_choose_car_type, null);
        TextView tv_car_series = (TextView) view.findViewById(R.id.tv_car_series);
        ListView lv_car_type = (ListView) view.findViewById(R.id.lv_car_type);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();

        tv_car_series.setText("选择标题");
        final ChooseTitleAdapter chooseTitleAdapter = new ChooseTitleAdapter(context, titles);
        lv_car_type.setAdapter(chooseTitleAdapter);

        // A one-element array lets the anonymous listeners share and change the chosen index; -1
        // means nothing picked, which confirm refuses.
        final int[] mPosition = {-1};
        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition[0] = position;
                chooseTitleAdapter.setCurrentSelectedPosition(position);
                chooseTitleAdapter.notifyDataSetChanged();
            }

        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition[0] == -1) {
                    ToastUtils.show(context, "请选择标题");
                } else {
                    // Setting the title also triggers its watcher, which copies it into the table
                    // heading.
                    etCarTypeAndPrice.setText(titles.get(mPosition[0]));
                    dialog.dismiss();
                }
            }
        });

    }
    /**
     * 设置文章标题
     */
    private void setArticleAndTableTitle() {
        //新车到店页面没有标题
        if (pageType != 1) {
            // Builds series name, mode title and amount, e.g. series S, title 降价促销 and benefit
            // 3000 give "S 降价促销 优惠3000元"; without a series the name part is empty. It runs after
            // each amount change and car choice, replacing any title typed by hand.
            String articleTitle = ((series == null) ? "" : (series.getName() + " ")) + title
                    + " 优惠" + (benefitPrice) + "元";
            etCarTypeAndPrice.setText(articleTitle);
            tvTableTitle.setText(articleTitle);
            // Default content is written only until etContent has once lost focus; after that the
            // user's text stays.
            if (!hasEditContent) {
                etContent.setText(" 近日，本店" + ((series == null) ? "" : series.getName())
                        + "现车进行降价促销，目前购车可享受" + (benefitPrice) + "元优惠，感兴趣的朋友欢迎到店咨询，或者致电咨询。");
            }
        }
    }

    /**
     * Banner collapse state; timer doubles as the marker that the banner is still pending, which
     * the close button checks.
     */
    private ScaleAnimation animation;
    private Timer timer;
    private TimerTask timerTask;
    int period = 3000;
    private void initTimerTask() {

        //定义一个动画，使行情栏关闭时产生动画(逐渐缩小)
        animation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Width stays at 1 while height shrinks from 1 to 0 about the view's top edge (pivot 0,0
        // of itself), so the banner folds upward over 500 ms.
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The scale only changes drawing, so the banner is set GONE at the end to free its
                // space; nulling timer also turns the close button off.
                ll_pink_header.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //定义定时器(3秒后执行一次)
        timer = new Timer(true);
        // Timer(true) runs on a daemon thread, so the task posts the animation to the UI thread;
        // it fires once, period (3000 ms) after setup.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_pink_header.startAnimation(animation);
                    }
                });
            }
        };
        timer.schedule(timerTask, period);
    }

    /**
     * Server type codes, indexed by pageType.
     */
    private String[] pageTypes = new String[]{"down", "newcar", "price"};

    private void initPage(int pageType) {
        switch (pageType) {
            case 0:
                title = "降价促销";
                break;
            case 1:
                title = "新车到店";
                //不显示选择车型界面
                ll_select_car_module.setVisibility(View.GONE);
                //不显示报价图表
                ll_graph_module.setVisibility(View.GONE);
                //设置使用位置和电话模块的margin，使界面在车源一个车源的时候显示正常
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        AutoUtils.getPercentHeightSize(88));
                // Replaces the location/phone row's layout with full width, a height scaled by
                // AutoUtils from 88 design units, and zero margins.
                params.setMargins(0, 0, 0, 0);
                rl_location_phone.setLayoutParams(params);

                tvTitle.setText("新车到店");
                break;
            case 2:
                title = "新车报价";
                // Quote mode hides the picture, title/content and table-switch modules;
                // checkParams likewise skips the picture check for mode 2.
                ll_upload_picture_module.setVisibility(View.GONE);
                ll_title_content.setVisibility(View.GONE);
                rl_use_table.setVisibility(View.GONE);
                tvTitle.setText("新车报价");
                break;
        }
        // Writes the mode title to the header for every case.
        tvTitle.setText(title);
    }

    /**
     * ImagePicker is a shared instance, so these settings persist, and uploadPhoto later narrows
     * the select limit before each pick.
     */
    private void initImagePicker() {
        try {
            imagePicker = ImagePicker.getInstance();
            imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
            imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框样式
            imagePicker.setSelectLimit(MAX_PHOTO_COUNT);          //选中数量限制
            imagePicker.setFocusWidth(Utils.getScreentWidth(context));//裁剪框宽度
            // Crop frame is 4:3: height is width / 1.333, e.g. 1080 px wide gives 810 px.
            imagePicker.setFocusHeight((int) (Utils.getScreentWidth(context) / 1.333f));//裁剪框高度
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 插入一行，每次插入一行
     *
     * @param isAfterSelectCar 是否选车之后再插入
     */
    private void insertRow(boolean isAfterSelectCar) {
        // Number of rows to inflate: all selected cars, or one blank row.
        int size;//判断是一次性插入几行
        Car car = null;
        // After a car choice the table is rebuilt with one row per selected Car; otherwise one new
        // Car and one row are appended.
        if (isAfterSelectCar && cars != null) {
            llTableContainer.removeAllViews();
            size = cars.size();
        } else {
            car = new Car();
            size = 1;
        }

        //插入相应的表格
        for (int i = 0; i < size; i++) {
            View view = View.inflate(context, R.layout.item_table_row, null);
            final EditText et_row_car_name = (EditText) view.findViewById(R.id.et_row_car_name);
            final EditText et_row_price = (EditText) view.findViewById(R.id.et_row_price);
            final EditText et_row_benefit = (EditText) view.findViewById(R.id.et_row_benefit);

            //如果是选完车型后再回到界面，则把已选车型的信息填入表格
            if (isAfterSelectCar) {
                // Only name and price are prefilled; the benefit cell is filled by the
                // benefit-amount watcher.
                et_row_car_name.setText(cars.get(i).getCar_name());
                et_row_price.setText(cars.get(i).getPrice() + "");
            }

            //设置每一行的焦点改变监听
            if (isAfterSelectCar) {
                car = cars.get(i);
            }
            // Each row's listeners capture that row's own Car, so edits in a row only change its
            // Car.
            final Car finalCar = car;
            // Cell values reach the Car only when the cell loses focus, which is why preview and
            // title actions first move focus to et_get_focus.
            et_row_car_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        finalCar.setCar_name(et_row_car_name.getText().toString());
                    }
                }
            });
            et_row_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        finalCar.setPrice(StringUtils.toFloat(et_row_price.getText().toString()));
                    }
                }
            });
            et_row_benefit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        finalCar.setBenefitPrice(StringUtils.toInt(et_row_benefit.getText().toString()));
                    }
                }
            });

            //插入新的一行
            if (!isAfterSelectCar) {
                // Only blank rows add a Car here; selected cars are already in the list, so rows
                // and cars stay index-aligned.
                cars.add(car);
            }
            llTableContainer.addView(view);
        }

    }

    /**
     * Runs on the main thread after the base64 upload replies.
     */
    private void handleUploadPicsResult() {
        try {
            // Closes the progress shown in onActivityResult, whatever the reply says.
            progressDialog.dismiss();
            int errno = StringUtils.toInt(uploadPicsResult.get("errno"));
            StringUtils.toString(uploadPicsResult.get("message"));
            if (errno == 1) {
                List<String> urls = (List<String>) uploadPicsResult.get("data");//上传照片返回的的图片链接(服务器端)
                // Server URLs go in before the trailing placeholder: [u1, ""] plus five new gives
                // [u1, n1..n5, ""], size 7 > 6, so the placeholder is dropped, leaving 6 pictures.
                picUrls.addAll(picUrls.size() - 1, urls);
                if (picUrls.size() > MAX_PHOTO_COUNT) {//如果最后一个是添加照片的按钮，就移除掉
                    picUrls.remove(picUrls.size() - 1);
                }
                LogUtil.i(TAG, "urls.size() = " + urls.size() + ",picUrls.size) = " + picUrls.size());
                photoGridViewAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    private void handleDefaultPictureResult() {
        int errno = StringUtils.toInt(defaultPictureResult.get("errno"));
        StringUtils.toString(defaultPictureResult.get("message"));
        // Starts over from just the placeholder, so the chosen car's default pictures replace any
        // picked before.
        picUrls.clear();
        //默认一张添加图片
        picUrls.add("");

        if (errno == 1) {
            List<String> urls = (List<String>) defaultPictureResult.get("data");//车型默认的图片链接(服务器端)
            picUrls.addAll(picUrls.size() - 1, urls);
            if (picUrls.size() > MAX_PHOTO_COUNT) {//如果最后一个是添加照片的按钮，就移除掉
                picUrls.remove(picUrls.size() - 1);
            }
            LogUtil.i("aaa", picUrls.get(0));
            LogUtil.i(TAG, "urls.size() = " + urls.size() + ",picUrls.size) = " + picUrls.size());
            photoGridViewAdapter.notifyDataSetChanged();
        }
    }
    private Map<String, Object> defaultPictureResult;
    /**
     * On success, opens the uploaded article's web preview.
     */
    private void handleUploadArticleResult() {
        try {
            int errno = StringUtils.toInt(uploadArticleResult.get("errno"));
            StringUtils.toString(uploadArticleResult.get("message"));
            if (errno == 1) {
                // data is the article id; it is kept for later uploads and appended to the preview
                // URL.
                article_id = StringUtils.toLong(uploadArticleResult.get("data")) + "";
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("PageTo", RequestConstant.REQUEST_ARTICLE_H5_URL + article_id);
                intent.putExtra("title", title);
                intent.putExtra("articleId", article_id);
                intent.putExtra("PageFrom", "CutPriceSaleActivity");
                // The preview's result returns to onActivityResult under PREVIEW_PAGE.
                startActivityForResult(intent, PREVIEW_PAGE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Local picks (code 1004 from the picker) are compressed and then uploaded; the dialog
            // stays up until the upload reply or a compression error.
            if (requestCode == SELECT_PHOTO && resultCode == 1004) {
                if (data != null) {
                    //添加图片返回
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null && images.size() > 0) {
                        progressDialog.show();
                        List<File> tempFiles = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            tempFiles.add(new File(images.get(i).path));
                        }
                        compressImages(tempFiles);
                    }
                } else {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == SELECT_PHOTO_FROM_CLOUD && resultCode == 1004) {
                // Cloud picks already carry URLs, so they are merged into picUrls before the
                // placeholder with the same six-picture rule, without uploading.
                if (data != null) {
                    //添加图片返回
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null && images.size() > 0) {
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            urls.add(images.get(i).url);
                        }
                        picUrls.addAll(picUrls.size() - 1, urls);
                        if (picUrls.size() > MAX_PHOTO_COUNT) {//如果最后一个是添加照片的按钮，就移除掉
                            picUrls.remove(picUrls.size() - 1);
                        }
                        photoGridViewAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == SELECT_CAR && resultCode == RESULT_OK) {
                // The car picker returns the selected Cars and their Series; default pictures are
                // requested for the first car, then the heading, titles and table are rebuilt from
                // the new data.
                if (data != null) {
                    cars = (List<Car>) data.getSerializableExtra("types");
                    series = (Series) data.getSerializableExtra("series");

                    //加载该车型的默认图片
                    loadData(GET_DEFAULT_PICTURES);

                    tvCarName.setText(series.getName());
                    setArticleAndTableTitle();//设置文章和表格标题显示
                    insertRow(true);
                }
            } else if (requestCode == PREVIEW_PAGE && resultCode == RESULT_OK) {
                // A confirmed preview passes RESULT_OK to this screen's caller and closes it.
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Luban压缩图片
     *
     * @param files
     */
    private void compressImages(List<File> files) {
        // Limits each image to 500 KB and 900 px wide. On success each images entry's path is
        // replaced with its compressed file and the upload starts; on error the dialog closes with
        // a toast.
        Luban.compress(context, files)
                .setMaxSize(500)                // limit the final image size（unit：Kb）
                .setMaxWidth(900)              // limit image width
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<File> list) {
                        for (int i = 0; i < list.size(); i++) {
                            // Relies on the compressed list being in the same order as images.
                            images.get(i).path = list.get(i).getPath();
                        }
                        loadData(FLAG_UPLOAD_PICS);//开始上传图片
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.show(context, R.string.compress_image_failed);
                    }
                });
    }


    /**
     * Message flags shared by loadData's callbacks and handleMessage.
     */
    private static final int FLAG_UPLOAD_PICS = 2;
    private static final int REQUEST_UPLOAD_ARTICLE = 4;
    private static final int GET_DEFAULT_PICTURES = 9;
    private static final int REQUEST_TITLE_SUGGEST = 6;
    private Map<String, Object> uploadPicsResult;
    private Map<String, Object> uploadArticleResult;
    /**
     * Built as a field, so it binds to the main looper and handleMessage may touch views; each
     * case stores the reply map in its field and calls the handler method that reads that field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_UPLOAD_PICS:
                        uploadPicsResult = (Map<String, Object>) msg.obj;
                        if (uploadPicsResult != null) {
                            LogUtil.i(TAG, uploadPicsResult.toString());
                            handleUploadPicsResult();
                        }
                        break;
                    case REQUEST_UPLOAD_ARTICLE:
                        // Cleared before the null check, so preview can be tapped again even if
                        // the reply map is null.
                        operationFlag = false;
                        uploadArticleResult = (Map<String, Object>) msg.obj;
                        if (uploadArticleResult != null) {
                            LogUtil.i(TAG, uploadArticleResult.toString());
                            handleUploadArticleResult();
                        }
                        break;
                    case GET_DEFAULT_PICTURES:
                        defaultPictureResult = (Map<String, Object>) msg.obj;
                        if (defaultPictureResult != null) {
                            LogUtil.i(TAG, defaultPictureResult.toString());
                            handleDefaultPictureResult();
                        }
                        break;
                    case REQUEST_TITLE_SUGGEST:
                        titleSuggestResult = (Map<String, Object>) msg.obj;
                        if (titleSuggestResult != null) {
                            LogUtil.i(TAG, titleSuggestResult.toString());
                            handleTitleSuggestResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none are handled after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 选择选取照片的类型
     */
    private void showChoosePicDialog() {
        String[] cloudAndLocal = {"云相册","本地相册"};
        String[] localOnly = {"本地相册"};
        context.setTheme(R.style.ActionSheetStyleIOS7);
        // New-arrival mode offers only the local album, so button index 0 means local there and
        // cloud in the other modes.
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(pageType != 1 ? cloudAndLocal : localOnly)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                // Index 0 is local only in new-arrival mode, matching the
                                // single-button list above.
                                if(pageType == 1) {//来自本地相册
                                    Intent intent = new Intent(context, ImageGridActivity.class);
                                    intent.putExtra("iscloud", false);
                                    startActivityForResult(intent, SELECT_PHOTO);
                                } else {//来自云相册
                                    Intent intent = new Intent(context, ImageGridActivity.class);
                                    intent.putExtra("iscloud", true);
                                    startActivityForResult(intent, SELECT_PHOTO_FROM_CLOUD);
                                }
                                break;

                            case 1://来自本地相册
                                Intent intent = new Intent(context, ImageGridActivity.class);
                                intent.putExtra("iscloud", false);
                                startActivityForResult(intent, SELECT_PHOTO);
                                break;
                        }
                    }
                })
                .show();
    }
}
