/*
 * A full-screen photo album viewer and editor. It reads picture groups, a car, photo types and a
 * mode code from the "initValues" bundle, then builds one PhotoTypeFragment per group in a
 * ViewPager linked to a sliding tab strip. A header action on the right either publishes the photo
 * URLs or deletes the album. Both requests are posted with xUtils, and their parsed replies come
 * back through the handler keyed by request flag, where errno 1 means success. The result code
 * tells the caller how the screen closed: 0 after a delete, RESULT_OK after a publish, and 9 when
 * the user leaves with back.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.PhotoTypeAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.ShareUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.MyParentViewpager;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.entitiy.Picture;
import com.lanmerio.adviser.fragment.PhotoTypeFragment;
import com.lanmerio.adviser.pubArticle.bean.Series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also listens to its own show/hide fade animations so the header views are hidden or shown for
 * real once a fade ends.
 */
public class PictureManagerActivity2 extends BaseActivity implements Animation.AnimationListener {

    public static final String TAG = "PictureManagerActivity2";
    @ViewInject(R.id.rl_root)
    private RelativeLayout rl_root;

    @ViewInject(R.id.rl_header)
    RelativeLayout rl_header;

    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_car_type_name)

    private TextView tv_car_type_name;

    private Car car;

    private Bundle bundle;

    /**
     * Parsed reply of the publish request, stored by the handler before
     * handleUploadPhotoJsonResult reads it.
     */
    private Map<String, Object> uploadPhotoJsonResult;

    /**
     * Request flag and Message.what value for the publish request. It must differ from DELETE_ITEM
     * so the handler can tell the two replies apart.
     */
    private static final int FLAG_REQ_UPLOAD_PHOTO_JSON = 1;

    private List<Series> photoTypes;

    private List<BaseFragment> mFragments;

    @ViewInject(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;

    @ViewInject(R.id.vp_consult_price)
    MyParentViewpager vpConsultPrice;

    private PhotoTypeAdapter vpAdapter;

    /**
     * JSON body built in the publish click handler just before loadData sends it as "photo_json".
     */
    private String jsonStr;

    /**
     * Result code returned after a successful delete.
     */
    private static final int FRAGMENT_RESULT_OK = 0;

    /**
     * Result code returned when the user leaves without publishing or deleting.
     */
    private static final int FRAGMENT_RESULT_NO = 9;

    private List<Picture> pictures;

    private Dialog dialog;

    private Map<String, Object> deleteResult;

    /**
     * Request flag and Message.what value for the delete request.
     */
    private static final int DELETE_ITEM = 2;

    @ViewInject(R.id.iv_single_right)
    ImageView ivSingleRight;

    @ViewInject(R.id.tv_single_right)
    TextView tv_single_right;

    /**
     * True while the header, tab strip and car name are shown; flipped only in onAnimationEnd.
     */
    private boolean isVisible = true;

    /**
     * Runs on the main thread and receives MyHttpRequestCallBack results. msg.what is the flag
     * passed to loadData, and msg.obj is the reply map.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case FLAG_REQ_UPLOAD_PHOTO_JSON:
                        // The unchecked cast assumes the callback delivers a Map; a null map is
                        // ignored.
                        uploadPhotoJsonResult = (Map<String, Object>) msg.obj;
                        if (uploadPhotoJsonResult != null) {
                            LogUtil.i(TAG, uploadPhotoJsonResult.toString());
                            handleUploadPhotoJsonResult();
                        }
                        break;

                    case DELETE_ITEM:
                        deleteResult = (Map<String, Object>) msg.obj;
                        if (deleteResult != null) {
                            LogUtil.i(TAG, deleteResult.toString());
                            handleDeleteResult();
                        }
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        };
    };

    /**
     * Fades from fully transparent to opaque. This instance is shared by all three header views.
     */
    private AlphaAnimation showAnimation = new AlphaAnimation(0, 1);

    private AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_picture_manager2);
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
            tv_single_right.setVisibility(View.VISIBLE);
            rl_header.setBackgroundColor(getResources().getColor(R.color.album_bg_color));
            // Every input arrives in one nested bundle under "initValues". It is kept in a field
            // because the delete request later reads "albumId" from it.
            bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("photo")) {
                    pictures = (List<Picture>) bundle.get("photo");
                    // The title starts at page 1 of the first group's picture count, e.g. a first
                    // group of 12 pictures shows "1/12".
                    tvTitle.setText(1 + "/" + pictures.get(0).getPics().size());
                }

                if (bundle.containsKey("car")) {
                    car = (Car) bundle.getSerializable("car");
                    tv_car_type_name.setText(car.getCar_name());
                }

                if (bundle.containsKey("photoTypes")) {
                    photoTypes = (List<Series>) bundle.getSerializable("photoTypes");
                }

                // Both keys must be present before the right-hand action is configured; without
                // them the label keeps its layout text.
                if (bundle.containsKey("pageTo") & bundle.containsKey("authorId")) {
                    int code = bundle.getInt("pageTo");
                    // Code 0 means publish mode. Code 1 means viewing an existing album, where
                    // delete is offered only to its author. Any other code leaves the label
                    // unchanged.
                    if (code == 0) {
                        tv_single_right.setText("发布");
                    } else if (code == 1) {
                        // The uid is a string while authorId is an int, so the int is turned into
                        // text first, e.g. 57 becomes "57".
                        if (biz.getUid().equals(bundle.getInt("authorId") + "")) {
                            tv_single_right.setText("删除");
                        } else {
                            tv_single_right.setVisibility(View.GONE);
                        }
                    }
                }

            }

            mFragments = new ArrayList<BaseFragment>();
            List<String> titles = new ArrayList<String>();

            for (int i = 0; i < pictures.size(); i++) {
                Picture picture = pictures.get(i);
                titles.add(picture.getName());
                PhotoTypeFragment photoTypeFragment = new PhotoTypeFragment();
                // This local bundle shadows the field and carries only this group's picture list
                // to its fragment.
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoList", (Serializable) picture.getPics());
                photoTypeFragment.setArguments(bundle);
                mFragments.add(photoTypeFragment);
            }

            vpAdapter = new PhotoTypeAdapter(getSupportFragmentManager(), mFragments);
            vpConsultPrice.setAdapter(vpAdapter);
            // Keeps one page on each side of the current one alive.
            vpConsultPrice.setOffscreenPageLimit(1);
            slidingTabLayout.setViewPager(vpConsultPrice, titles.toArray(new String[0]));
            ((PhotoTypeFragment) mFragments.get(0)).canChangeTitle = true;

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(FRAGMENT_RESULT_NO);
                    finish();
                }
            });

            slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Exactly one fragment, the selected one, is allowed to change the title. It
                    // refreshes the title right away so the counter matches the new group.
                    for (int i = 0; i < mFragments.size(); i++) {
                        if (position == i) {
                            ((PhotoTypeFragment) mFragments.get(i)).canChangeTitle = true;
                            ((PhotoTypeFragment) mFragments.get(i)).updateTitle();
                        } else {
                            ((PhotoTypeFragment) mFragments.get(i)).canChangeTitle = false;
                        }
                    }
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
/*
 *
*这里是分享按钮的布局点击
 */
            ivSingleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ShareUtils.showShareDialog(context, new Handler(), "title", "text", null, "shareurl");

                }
            });


            /*
             *
            *这里是布局中的删除和发布按钮
             */

            tv_single_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The action is chosen by the label text set in setData, so these strings must
                    // match the ones assigned there.
                    if ("发布".equals(tv_single_right.getText().toString())) {

                        Map<String, Object> jsonMap = new HashMap<>();
                        // Builds a map from photo type id to its URL list. A type whose first URL
                        // is empty is skipped. A trailing empty URL is removed from the type's own
                        // list, so ["a","b",""] is sent as ["a","b"].
                        for (int i = 0; i < photoTypes.size(); i++) {
                            Series type = photoTypes.get(i);
                            if (!StringUtils.isEmpty(type.getUrls().get(0))) {
                                int size = type.getUrls().size();
                                if (StringUtils.isEmpty(type.getUrls().get(size - 1))) {
                                    type.getUrls().remove(size - 1);
                                }
                                jsonMap.put(type.getId(), type.getUrls());
                            }
                        }
                        // Produces a body such as {"3":["a","b"]}; an empty map gives "{}".
                        jsonStr = JSON.toJSONString(jsonMap);
                        loadData(FLAG_REQ_UPLOAD_PHOTO_JSON);
                    } else if ("删除".equals(tv_single_right.getText().toString())) {
                        showDeleteDialog();
                    }

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showDeleteDialog() {
        // Kept in a field so handleDeleteResult can close it when the delete fails.
        dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_exit_app, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok.setTextColor(getResources().getColor(R.color.color_light_black));
        tv_cancel.setTextColor(getResources().getColor(R.color.color_origin_yellow));
        tv_content.setText("是否删除？");
        dialog.setContentView(view);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the delete request but leaves the dialog open. The dialog is
                // closed on failure, and the activity finishes on success.
                loadData(DELETE_ITEM);
            }
        });

    }

    private void handleDeleteResult() {
        try {
            if (deleteResult != null) {
                // A reply with errno 1 counts as success; any other value shows the server message
                // and keeps the screen open.
                int errno = StringUtils.toInt(deleteResult.get("errno"));
                String message = StringUtils.toString(deleteResult.get("message"));
                if (errno == 1) {
                    setResult(FRAGMENT_RESULT_OK);
                    finish();
                } else {
                    dialog.dismiss();
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    public void setCurrentTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Toggles the header, tab strip and car name between shown and hidden with a 200 ms fade. Any
     * running fade is cleared first so repeated calls start from a known state.
     */
    public void setOtherWidgetVisible() {
        showAnimation.setDuration(200);
        hideAnimation.setDuration(200);
        rl_header.clearAnimation();
        slidingTabLayout.clearAnimation();
        tv_car_type_name.clearAnimation();

        // Only the fade is started here. The actual visibility change and the flip of isVisible
        // happen in onAnimationEnd, so a second call before the fade ends still sees the old
        // state.
        if (isVisible) {
            rl_header.startAnimation(hideAnimation);
            slidingTabLayout.startAnimation(hideAnimation);
            tv_car_type_name.startAnimation(hideAnimation);
            // The listener is attached to the one shared animation. onAnimationEnd may therefore
            // run once for each of the three views using it.
            hideAnimation.setAnimationListener(this);
        } else {
            rl_header.startAnimation(showAnimation);
            slidingTabLayout.startAnimation(showAnimation);
            tv_car_type_name.startAnimation(showAnimation);
            showAnimation.setAnimationListener(this);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the views were visible, they are set to GONE after the fade-out; otherwise they are
        // set to VISIBLE after the fade-in.
        rl_header.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        slidingTabLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        tv_car_type_name.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
        // Flipping here rather than in setOtherWidgetVisible keeps the state in step with what is
        // on screen.
        isVisible = !isVisible;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds and posts the request for the given flag. The reply is routed back to the handler
     * under the same flag, so the flag passed to the callback must match the case.
     */
    private void loadData(int flag) {
        try {
            RequestParams params = null;
            switch (flag) {
/*
 *
*这里是删除接口链接
 */
                case DELETE_ITEM:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_ALBUM_URL, biz, context);
                    // The album id comes from the original intent bundle, not from the fragments.
                    params.addBodyParameter("id", bundle.getString("albumId"));
                    x.http().post(params, new MyHttpRequestCallBack(handler, DELETE_ITEM));
                    // Logs the full request URL for the delete call.
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_DELETE_ALBUM_URL));
                    break;
                /*
                 *
                *这里是发布接口链接
                 */
                case FLAG_REQ_UPLOAD_PHOTO_JSON:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_PHOTOES_URL, biz, context);
                    // Sends the car id, the JSON built from photoTypes, and the dealer id of the
                    // signed-in user.
                    params.addBodyParameter("car_id", car.getId());
                    params.addBodyParameter("photo_json", jsonStr);
                    params.addBodyParameter("dealer_id", biz.getDealerId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQ_UPLOAD_PHOTO_JSON));
                    break;

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleUploadPhotoJsonResult() {
        try {
            if (uploadPhotoJsonResult != null) {
                int errno = StringUtils.toInt(uploadPhotoJsonResult.get("errno"));
                String message = StringUtils.toString(uploadPhotoJsonResult.get("message"));
                // errno 1 returns RESULT_OK to the caller; otherwise the server message is shown
                // and the screen stays open.
                if (errno == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key press the result is set to 9 before finishing. The default handling still
        // runs afterwards through super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) & event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(FRAGMENT_RESULT_NO);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
