/*
 * Lets the user fill five picture slots of an article: a cover, a big picture and three small
 * pictures, taken from the gallery or the camera, and keeps them in step with the server. A tap
 * records a 1-based slot in currentImgIndex and opens an action sheet. The chosen file passes
 * through CropImageActivity, and loadData posts it base64-encoded. Replies return through the
 * shared handler under the request constant, and the handle*Result methods store the returned
 * relative path in picStrs (index = slot - 1) and show it with Glide. On start, the fragment
 * fetches the article's existing pictures to fill picStrs and the views.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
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
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CarPictureFragment extends BaseFragment {
    public static final String TAG = "CarPictureFragment";
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_left)
    RelativeLayout rl_left;
    @Bind(R.id.tv_left)
    TextView tv_left;
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.tv_single_right)
    TextView tv_single_right;
    /**
     * Set in onAttach by casting the host. It supplies the title, the fragment manager for the
     * action sheet, and finish/setResult.
     */
    pubArticleAct myContext;

    /**
     * 视图
     */
    /*** 封面***/
    @Bind(R.id.iv_car_pic_focus)
    ImageView ivCarPicFocus;// 1
    /*** 封面灰色背景***/
    @Bind(R.id.iv_cover_bg_01)
    ImageView ivCoverBg01;
    /*** 添加封面***/
    @Bind(R.id.tv_submit_photo_01)
    TextView tvSubmitPhoto01;

    /*** 大图片***/
    @Bind(R.id.iv_car_pic_big)
    ImageView ivCarPicBig;// 2
    /*** 大图片灰色背景***/
    @Bind(R.id.iv_cover_bg_02)
    ImageView ivCoverBg02;
    /*** 添加大图***/
    @Bind(R.id.tv_submit_photo_02)
    TextView tvSubmitPhoto02;

    /**
     * Small picture 02 is slot 4 even though it is declared first; ivSmallPic01 is slot 3 and
     * ivSmallPic03 is slot 5.
     */
    @Bind(R.id.iv_small_pic_02)
    ImageView ivSmallPic02;// 4
    @Bind(R.id.ll_small_02)
    LinearLayout llSmall02;

    @Bind(R.id.iv_small_pic_01)
    ImageView ivSmallPic01;// 3
    @Bind(R.id.ll_small_01)
    LinearLayout llSmall01;

    @Bind(R.id.iv_small_pic_03)
    ImageView ivSmallPic03;// 5
    @Bind(R.id.ll_small_03)
    LinearLayout llSmall03;

    /**
     * These containers around the cover and big picture open the same picker as the matching "add"
     * texts.
     */
    @Bind(R.id.rl_01)
    RelativeLayout rl_01;
    @Bind(R.id.rl_02)
    RelativeLayout rl_02;
    /**
     * Delete icon N sits at imgDelete[N - 1] and belongs to slot N. It is shown once that slot
     * holds a picture.
     */
    @Bind(R.id.iv_delete_01)
    ImageView iv_delete_01;
    @Bind(R.id.iv_delete_02)
    ImageView iv_delete_02;
    @Bind(R.id.iv_delete_03)
    ImageView iv_delete_03;
    @Bind(R.id.iv_delete_04)
    ImageView iv_delete_04;
    @Bind(R.id.iv_delete_05)
    ImageView iv_delete_05;

    /**
     * Built in setData in slot order, so imgViews[i], imgDelete[i] and picStrs[i] always describe
     * the same slot.
     */
    private ImageView[] imgViews;
    private ImageView[] imgBgs;
    private ImageView[] imgDelete;
    /**
     * 数据
     */
    private int currentImgIndex = 0;// 当前正在操作的
    /**
     * Holds slot minus 2, so 1 to 3 for slots 3 to 5. Adding 1 gives the array index; for example,
     * slot 5 gives 3, which gives index 4.
     */
    private int currentSmallPicIndex = 0;// 当前正在操作的
    /**
     * The server's relative path for each slot. An entry is null until loaded and "" after a
     * delete. The display URL is BASE_IMAGE_URL plus this path.
     */
    private String[] picStrs = new String[5];
    private Map<String, Object> focusResult;// 封面
    private Map<String, Object> bigResult;// 大图
    private Map<String, Object> smallResult;// 小图
    private Map<String, Object> carTypePicResult;// 此车型的图
    /**
     * Set when the camera option is picked and read back in onActivityResult. The camera result
     * intent is not used for the path, so this field carries it.
     */
    private String cameraPath;// 图像保存路径

    /**
     * Request codes for startActivityForResult. The REQUEST_* values below (4 to 8) are loadData
     * flags and handler message codes, and they do not overlap these.
     */
    private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
    private static final int FLAG_REQ_CAMERA = 2;
    private static final int FLAG_REQ_CUT_IMAGE = 3;

    private static final int REQUEST_SET_FOCUS_PICTURE = 4;// 设置封面
    private static final int REQUEST_SET_BIG_PICTURE = 5;// 设置大图
    private static final int REQUEST_SET_SMALL_PICTURE = 6;// 设置小图
    private static final int REQUEST_GET_CAR_PICTURE = 7;// 获取此车型，图片
    private static final int REQUEST_DELETE_CAR_PICTURE = 8;// 删除

    /**
     * loadData passes each request's flag, along with this handler, to MyHttpRequestCallBack, and
     * replies are matched here by the same constants. Each reply map is stored in its field before
     * its handle method reads that field, and null replies are skipped.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A failed cast or any error while handling a reply goes to ExceptionUtil.handle.
            try {
                switch (msg.what) {
                    case REQUEST_SET_BIG_PICTURE:
                        bigResult = (Map<String, Object>) msg.obj;
                        if (bigResult != null) {
                            LogUtil.i(TAG, bigResult.toString());
                            handleBigResult();
                        }
                        break;
                    case REQUEST_SET_SMALL_PICTURE:
                        smallResult = (Map<String, Object>) msg.obj;
                        if (smallResult != null) {
                            LogUtil.i(TAG, smallResult.toString());
                            handleSmallResult();
                        }
                        break;
                    case REQUEST_SET_FOCUS_PICTURE:
                        focusResult = (Map<String, Object>) msg.obj;
                        if (focusResult != null) {
                            LogUtil.i(TAG, focusResult.toString());
                            handleFocusResult();
                        }
                        break;
                    case REQUEST_GET_CAR_PICTURE:
                        carTypePicResult = (Map<String, Object>) msg.obj;
                        if (carTypePicResult != null) {
                            LogUtil.i(TAG, carTypePicResult.toString());
                            handleCarTypePicResult();
                        }
                        break;
                    // The delete reply is not inspected. The slot's view was already reset in the
                    // delete listener before the request was sent.
                    case REQUEST_DELETE_CAR_PICTURE:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound fields can be used only after ButterKnife.bind runs here.
        thisView = inflater.inflate(R.layout.fragment_car_picture, container, false);
        ButterKnife.bind(this, thisView);
        return thisView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The fragment only works when its host is a pubArticleAct; any other host fails this
        // cast.
        myContext = (pubArticleAct) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData builds the slot arrays that both the delete listeners and the fetch reply index
        // into, so it runs before addListeners.
        init();
        setData();
        addListeners();
    }

    /**
     * Takes no arguments. The article id comes from biz and the title from the host activity.
     */
    public static CarPictureFragment newInstance() {
        CarPictureFragment fragment = new CarPictureFragment();
        return fragment;
    }

    /**
     * Builds imgViews and imgDelete before starting the fetch, because handleCarTypePicResult →
     * initView reads both arrays when the reply arrives.
     */
    @Override
    protected void setData() {
        try {
            rl_left.setVisibility(View.VISIBLE);
            tv_title.setText(myContext.diyTitleName);
            tv_single_right.setVisibility(View.VISIBLE);
            tv_single_right.setText("确定");

            // 初始化视图
            imgViews = new ImageView[]{ivCarPicFocus, ivCarPicBig, ivSmallPic01, ivSmallPic02, ivSmallPic03};
            imgBgs = new ImageView[]{ivCoverBg01, ivCoverBg02};
            imgDelete = new ImageView[]{iv_delete_01, iv_delete_02, iv_delete_03, iv_delete_04, iv_delete_05};

            // 获取此车型的图片
            loadData(REQUEST_GET_CAR_PICTURE, null);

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
                    myContext.finish();
                }
            });
            tv_single_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm sends nothing of its own. Each picture was uploaded when it was
                    // picked, so the button only reports RESULT_OK to the host.
                    myContext.setResult(myContext.RESULT_OK);
                    myContext.finish();
                }
            });
            /**
             * 封面
             */
            tvSubmitPhoto01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot number is set before the sheet opens, because the chosen image is
                    // later routed by it in setImageView.
                    currentImgIndex = 1;
                    showChooseCoverDialog();
                }
            });
            rl_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 1;
                    showChooseCoverDialog();
                }
            });

            /**
             * 大图片
             */
            tvSubmitPhoto02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 2;
                    showChooseCoverDialog();
                }
            });
            rl_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 2;
                    showChooseCoverDialog();
                }
            });

            /**
             * 小图
             */
            ivSmallPic01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The small-picture slots 3, 4 and 5 follow the imgViews order.
                    currentImgIndex = 3;
                    showChooseCoverDialog();
                }
            });
            ivSmallPic02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 4;
                    showChooseCoverDialog();
                }
            });
            ivSmallPic03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 5;
                    showChooseCoverDialog();
                }
            });

            /**
             * 删除
             */
            iv_delete_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot number is set first, because both imgDelete[currentImgIndex - 1]
                    // and the delete request in loadData read it. The view is reset at once,
                    // without waiting for the reply.
                    currentImgIndex = 1;
                    ivCoverBg01.setVisibility(View.VISIBLE);
                    imgDelete[currentImgIndex - 1].setVisibility(View.GONE);
                    ivCarPicFocus.setImageResource(R.drawable.shape_photo_bg);
                    loadData(REQUEST_DELETE_CAR_PICTURE, null);
                }
            });
            iv_delete_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 2;
                    ivCoverBg02.setVisibility(View.VISIBLE);
                    imgDelete[currentImgIndex - 1].setVisibility(View.GONE);
                    ivCarPicBig.setImageResource(R.drawable.shape_photo_bg);
                    loadData(REQUEST_DELETE_CAR_PICTURE, null);
                }
            });
            iv_delete_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The small slots have no grey background, so they are reset by loading the
                    // add placeholder with Glide instead.
                    currentImgIndex = 3;
                    imgDelete[currentImgIndex - 1].setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.icon_add_pic_bg).into(ivSmallPic01);
                    loadData(REQUEST_DELETE_CAR_PICTURE, null);
                }
            });
            iv_delete_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 4;
                    imgDelete[currentImgIndex - 1].setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.icon_add_pic_bg).into(ivSmallPic02);
                    loadData(REQUEST_DELETE_CAR_PICTURE, null);
                }
            });
            iv_delete_05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImgIndex = 5;
                    imgDelete[currentImgIndex - 1].setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.icon_add_pic_bg).into(ivSmallPic03);
                    loadData(REQUEST_DELETE_CAR_PICTURE, null);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binder's unbind nulls every bound view at this point.
        ButterKnife.unbind(this);
    }

    /**
     * The flag selects the endpoint, and every request carries article_id from biz. The three
     * upload flags decode imgPath, base64-encode it and post it. imgPath is null for the fetch and
     * delete flags, which do not read it. Each post passes the same flag to MyHttpRequestCallBack,
     * so the reply reaches the handler under that flag.
     */
    private void loadData(final int flag, final String imgPath) {
        RequestParams params = null;
        try {
            String url = null;
            switch (flag) {
                case REQUEST_SET_FOCUS_PICTURE:// 设置封面
                    url = RequestConstant.REQUEST_UPLOAD_FOCUS_PIC_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    // The file is decoded to a bitmap, and both the path and the bitmap go to
                    // ReadImgToBinary2.imgToBase64.
                    Bitmap focusBit = BitmapFactory.decodeFile(imgPath);
                    String focusBase = ReadImgToBinary2.imgToBase64(imgPath, focusBit);
                    params.addBodyParameter("base64Data", focusBase);
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_SET_FOCUS_PICTURE));
                    break;
                case REQUEST_SET_BIG_PICTURE:// 设置大图
                    url = RequestConstant.REQUEST_UPLOAD_BIG_PIC_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    Bitmap bigBit = BitmapFactory.decodeFile(imgPath);
                    String bigBase = ReadImgToBinary2.imgToBase64(imgPath, bigBit);
                    params.addBodyParameter("base64Data", bigBase);
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_SET_BIG_PICTURE));
                    break;
                case REQUEST_SET_SMALL_PICTURE:// 设置小图
                    url = RequestConstant.REQUEST_UPLOAD_SMALL_PIC_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    Bitmap smallBit = BitmapFactory.decodeFile(imgPath);
                    String smallBase = ReadImgToBinary2.imgToBase64(imgPath, smallBit);
                    params.addBodyParameter("base64Data", smallBase);
                    // Only small uploads send the slot's current path as old_url. Cover and big
                    // uploads send none. For slot 3, currentSmallPicIndex is 1, so this reads
                    // picStrs[2].
                    if (currentSmallPicIndex != 0) {
                        params.addBodyParameter("old_url", picStrs[currentSmallPicIndex + 1]);
                    }
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_SET_SMALL_PICTURE));
                    // Logs the full request URL built from the params.
                    LogUtil.i(TAG, Utils.getRequestUrl(params, url));
                    break;
                case REQUEST_GET_CAR_PICTURE:// 获取图片
                    url = RequestConstant.REQUEST_GET_CAR_PIC_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_GET_CAR_PICTURE));
                    break;
                case REQUEST_DELETE_CAR_PICTURE:// 删除图片
                    url = RequestConstant.REQUEST_DELETE_CAR_PIC_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    // The old path is read before the slot is cleared to "", and the order
                    // matters. Afterwards, initView and later uploads treat the slot as empty.
                    params.addBodyParameter("old_url", picStrs[currentImgIndex - 1]);
                    picStrs[currentImgIndex - 1] = "";
                    switch (currentImgIndex) {
                        case 1:
                            params.addBodyParameter("type", "thumb");// thumb：封面、small_img：小图、big_img：大图
                            break;
                        case 2:
                            params.addBodyParameter("type", "big_img");// thumb：封面、small_img：小图、big_img：大图
                            break;
                        // The default branch covers slots 3, 4 and 5.
                        default:
                            params.addBodyParameter("type", "small_img");// thumb：封面、small_img：小图、big_img：大图
                            break;
                    }
                    params.addBodyParameter("article_id", biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_DELETE_CAR_PICTURE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***处理车型图片返回的结果***/
    private void handleCarTypePicResult() {
        // errno 1 means success. Otherwise the server message is shown and picStrs is left as it
        // is.
        try {
            if (carTypePicResult != null) {
                int errno = StringUtils.toInt(carTypePicResult.get("errno"));
                String message = StringUtils.toString(carTypePicResult.get("message"));
                if (errno == 1) {
                    Map<String, Object> dataMap = (Map<String, Object>) carTypePicResult.get("data");
                    if (dataMap != null) {
                        String big_img = StringUtils.toString(dataMap.get("big_img"));
                        // Only non-empty values overwrite a slot, so a field the server leaves
                        // empty keeps whatever the slot already held.
                        String thumb = StringUtils.toString(dataMap.get("thumb"));
                        if (StringUtils.isNotEmpty(thumb)) {
                            picStrs[0] = thumb;
                        }
                        if (StringUtils.isNotEmpty(big_img)) {
                            picStrs[1] = big_img;
                        }

                        // The list fills indices 2, 3 and 4 in order and stops at the first empty
                        // entry. For example, entries "a", "", "c" fill only index 2.
                        List<Map<String, Object>> small_img = (List<Map<String, Object>>) dataMap.get("small_img");
                        if (small_img != null && small_img.size() > 0) {
                            for (int i = 0; i < small_img.size(); i++) {
                                String s = StringUtils.toString(small_img.get(i));
                                if (StringUtils.isNotEmpty(s)) {
                                    picStrs[i + 2] = s;
                                } else {
                                    break;
                                }
                            }
                        }

                        // 初始化视图
                        initView(picStrs);
                    }
                } else {
                    // Failures only show the server message.
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***初始化视图中的信息***/
    private void initView(String[] picStrs) {
        LogUtil.i(TAG, picStrs.toString());
        try {
            // For each non-empty slot, the grey background is hidden (only indices 0 and 1 have
            // one), the delete icon is shown, and the image is loaded. Empty slots are not
            // touched.
            for (int i = 0; i < picStrs.length; i++) {
                if (StringUtils.isNotEmpty(picStrs[i])) {
                    if (i == 0) {
                        ivCoverBg01.setVisibility(View.GONE);
                    } else if (i == 1) {
                        ivCoverBg02.setVisibility(View.GONE);
                    }
                    imgDelete[i].setVisibility(View.VISIBLE);
                    Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + picStrs[i]).into(imgViews[i]);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***处理设置小图返回的结果***/
    @SuppressWarnings("unchecked")
    private void handleSmallResult() {
        // Uses currentSmallPicIndex as it stands when the reply arrives, so the result lands in
        // the slot last chosen.
        try {
            if (smallResult != null) {
                int errno = StringUtils.toInt(smallResult.get("errno"));
                String message = StringUtils.toString(smallResult.get("message"));
                if (errno == 1) {
                    String url = (String) smallResult.get("data");
                    if (url != null) {
                        // The +1 turns the small index into the array index; for example, slot 4
                        // gives 2, which gives index 3 (ivSmallPic02).
                        imgDelete[currentSmallPicIndex + 1].setVisibility(View.VISIBLE);// 显示删除
                        // Storing the path lets a later replace or delete send it as old_url.
                        picStrs[currentSmallPicIndex + 1] = url;
                        Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + url).into(imgViews[currentSmallPicIndex + 1]);// 显示图片
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***处理设置大图返回的结果***/
    @SuppressWarnings("unchecked")
    private void handleBigResult() {
        // The big picture is fixed at index 1 of picStrs and imgDelete.
        try {
            if (bigResult != null) {
                int errno = StringUtils.toInt(bigResult.get("errno"));
                String message = StringUtils.toString(bigResult.get("message"));
                if (errno == 1) {
                    // 设置大图成功
                    String url = (String) bigResult.get("data");
                    if (url != null) {
                        imgDelete[1].setVisibility(View.VISIBLE);// 显示删除
                        picStrs[1] = url;
                        Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + url).into(ivCarPicBig);// 显示图片
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***处理设置封面返回的结果***/
    @SuppressWarnings("unchecked")
    private void handleFocusResult() {
        // The cover is fixed at index 0 of picStrs and imgDelete.
        try {
            if (focusResult != null) {
                int errno = StringUtils.toInt(focusResult.get("errno"));
                String message = StringUtils.toString(focusResult.get("message"));
                if (errno == 1) {
                    // 设置封面成功
                    String url = (String) focusResult.get("data");
                    if (url != null) {
                        imgDelete[0].setVisibility(View.VISIBLE);// 显示删除
                        picStrs[0] = url;
                        Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + url).into(ivCarPicFocus);// 显示图片
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***展示底部选择dialog***/
    private void showChooseCoverDialog() {
        String cameraText = "拍照";
        String albumText = "从相册选择";
        // The ActionSheet theme is applied to the context before the builder uses it.
        context.setTheme(R.style.ActionSheetStyleIOS7);
        // The button index in the listener follows the order given to setOtherButtonTitles: 0 is
        // the album and 1 is the camera.
        ActionSheet.createBuilder(context, myContext.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(albumText, cameraText)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0://从相册选择
                        Intent pickIntent = new Intent();
                        pickIntent.setAction(Intent.ACTION_PICK);
                        pickIntent.setType("image/*");
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(pickIntent, FLAG_REQ_CHOOSE_IMAGE);
                        break;
                    case 1://拍照选择
                        // The camera writes its photo to this file through EXTRA_OUTPUT, and the
                        // path is kept for the crop step.
                        cameraPath = FileManager.getImagePath(context);

                        Intent cameraIntent = new Intent();
                        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("orientation", 0);
                        Uri uri = Uri.fromFile(new File(cameraPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(cameraIntent, FLAG_REQ_CAMERA);
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album and camera results both lead to CropImageActivity. The crop result carries the
        // final path to setImageView.
        try {
            // 从相册获取
            if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == myContext.RESULT_OK) {
                Intent intent = null;
                String path = "";
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority is resolved by querying its DATA column for a file
                    // path. Otherwise the URI's own path is used, as for a file URI.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // A null cursor shows a "no image" toast and stops here without starting
                        // the crop.
                        if (null == cursor) {
                            ToastUtils.show(context, R.string.no_find_image);
                            return;
                        }

                        // Only the first row is read, and the cursor is closed right after.
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        path = uri.getPath();
                    }
                }
                // The crop screen is told not to keep the aspect ratio.
                intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);// 不保持比例剪切
                intent.putExtra("path", path);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
                return;
            }

            if (requestCode == FLAG_REQ_CAMERA && resultCode == myContext.RESULT_OK) {
                // The photo is already at cameraPath, so that path is passed to the crop screen.
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);// 不保持比例剪切
                intent.putExtra("path", cameraPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
                return;
            }

            // Only a crop result that includes a "path" extra goes on to upload.
            if (requestCode == FLAG_REQ_CUT_IMAGE
                    && resultCode == myContext.RESULT_OK
                    && data.getStringExtra("path") != null) {
                if (resultCode == myContext.RESULT_OK) {
                    setImageView(data.getStringExtra("path"));
                }
                return;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***设置图片***/
    private void setImageView(String imgPath) {
        // The grey background of slot 1 or 2 is hidden at once, before the upload reply arrives.
        switch (currentImgIndex) {
            case 1:
                ivCoverBg01.setVisibility(View.GONE);
                break;
            case 2:
                ivCoverBg02.setVisibility(View.GONE);
                break;
        }

        // Slot 0 (nothing chosen) or an empty path uploads nothing.
        if (currentImgIndex != 0 && StringUtils.isNotEmpty(imgPath)) {
            // 设置封面
            switch (currentImgIndex) {
                case 1:
                    loadData(REQUEST_SET_FOCUS_PICTURE, imgPath);
                    break;
                case 2:
                    loadData(REQUEST_SET_BIG_PICTURE, imgPath);
                    break;
                case 3:
                case 4:
                case 5:
                    // Converts the slot to the small index; for example, slot 4 gives 2, which
                    // loadData and handleSmallResult turn into index 3.
                    currentSmallPicIndex = currentImgIndex - 2;
                    loadData(REQUEST_SET_SMALL_PICTURE, imgPath);
                    break;
            }
        }
    }
}
