/*
 * Hosts a WebviewFragment in the frameWebview container under a title bar, and chooses the extra
 * actions from the "PageFrom" extra. Market, activity and poster items get share and delete
 * actions, and any other non-empty source gets a publish button. Each action calls loadData with a
 * flag, which posts an xUtils request whose callback is given the handler and that flag. The
 * handler stores the result map and dispatches to the matching handle method. The outcome returns
 * to the caller through setResult: FRAGMENT_RESULT_OK after a delete, RESULT_OK after a publish,
 * and FRAGMENT_RESULT_NO when the user backs out.
 */
package com.lanmerio.adviser;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.ShareUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.ActionSheet;
import com.lanmerio.adviser.common.widget.FloatingActionsMenuHidable;
import com.lanmerio.adviser.common.widget.floatingactionbutton.FloatingActionButton;
import com.lanmerio.adviser.entitiy.Car;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebviewActivity extends BaseActivity {

    public static final String TAG = "WebviewActivity";

    /**
     * These three values serve both as the flag given to loadData and as the msg.what values the
     * handler switches on, so they must stay distinct from each other and from
     * RequestConstant.MSG_SHARE_HANDLE.
     */
    private static final int DELETE_ITEM = 1;
    private static final int PUBLISH_ARTICLE = 2;
    private static final int REQUEST_SHARE = 3;
    /**
     * Result codes seen by the caller: 0 after a successful delete and 9 on back or close, while a
     * publish returns Activity.RESULT_OK (-1). Note that Activity.RESULT_CANCELED is also 0, so
     * the caller cannot tell a delete from a cancel by comparing with RESULT_CANCELED.
     */
    private static final int FRAGMENT_RESULT_OK = 0;

    private static final int FRAGMENT_RESULT_NO = 9;

    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_single_right)
    TextView tvSingleRight;

    @ViewInject(R.id.iv_single_right)
    ImageView ivSingleRight;

    ActionBar ab;
    @ViewInject(R.id.fa_menu)
    FloatingActionsMenuHidable fa_menu;

    @ViewInject(R.id.fab_share)
    FloatingActionButton fab_share;

    @ViewInject(R.id.fab_delete)
    FloatingActionButton fab_delete;

    @ViewInject(R.id.iv_single_share)
    ImageView iv_single_share;

    /**
     * Set only when PageFrom is a source other than the three item sources, and sent to the server
     * as article_id or activity_id on publish.
     */
    private String articleId;

    Fragment fragment = null;

    /**
     * Set only for the three item sources; showShareDialog, showDialog and the delete request all
     * read it.
     */
    private Car car;

    private Map<String, Object> deleteResult;

    private Map<String, Object> publishResult;

    WebviewActivity mycontext;
    private String pageFrom;

    /**
     * Receives the HTTP results (msg.obj is a Map) and the share-dialog callback on the main
     * thread, so the handle methods can touch views and finish the activity directly.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DELETE_ITEM:
                        deleteResult = (Map<String, Object>) msg.obj;
                        if (deleteResult != null) {
                            LogUtil.i(TAG, deleteResult.toString());
                            handleDeleteResult();
                        }

                        break;

                    case PUBLISH_ARTICLE:
                        publishResult = (Map<String, Object>) msg.obj;
                        if (publishResult != null) {
                            LogUtil.i(TAG, publishResult.toString());
                            handlePublishResult();
                        }
                        break;

                    // sent back by the share dialog; arg1 == 1 reports a successful share
                    case RequestConstant.MSG_SHARE_HANDLE:
                        if (msg.arg1 == 1) {
                            loadData(REQUEST_SHARE);
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * Exposes the URL taken from the "PageTo" extra to code that holds this activity.
     */
    public String getIntentURL() {
        return IntentURL;
    }

    public void setIntentURL(String intentURL) {
        IntentURL = intentURL;
    }

    private String IntentURL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setData and addListeners touch views from this layout, so the content view must be set
        // before they run.
        setContentView(R.layout.activity_webview);

        init();
        setData();
        addListeners();

    }

    @Override
    protected void setData() {
        try {
            rlLeft.setVisibility(View.VISIBLE);

            String title = getIntent().getStringExtra("title");
            pageFrom = getIntent().getStringExtra("PageFrom");

            // Example: "PosterFragment" loads the car and builds the share/delete actions; "Foo"
            // hides the menu and shows the publish button; a missing or empty extra only hides the
            // menu.
            if (StringUtils.isNotEmpty(pageFrom)) {


                if ("MartketFragment".equals(pageFrom)||"ActivityFragment".equals(pageFrom)||"PosterFragment".equals(pageFrom)) {
                    car = (Car) getIntent().getSerializableExtra("car");
                    initFloatingActionButton();
                } else {
                    fa_menu.setVisibility(View.GONE);
                    articleId = getIntent().getStringExtra("articleId");
                    tvSingleRight.setVisibility(View.VISIBLE);
                    tvSingleRight.setText("发布");
                }
            } else {
                fa_menu.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(title)) {
                tvTitle.setText(title);
            }

            mPageTo = getIntent().getStringExtra("PageTo");
            setIntentURL(mPageTo);

            // replace swaps out whatever fragment the container already holds, so a fragment
            // restored on recreation is not stacked under the new one.
            fragment = WebviewFragment.newInstance();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frameWebview, fragment).commit();
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void initFloatingActionButton() {

        // Ownership compares the user id string with the author id turned into a string, e.g.
        // author_id 42 becomes "42". The owner gets share and delete in the floating menu.
        // Everyone else gets the single share icon, and showSingleShare is set so
        // hideMenu/showMenu animate that icon.
        if (biz.getUid().equals(car.getAuthor_id() + "")) {

            fab_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                    fa_menu.collapse();
                }
            });
            fab_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                    fa_menu.collapse();
                    // The menu is also hidden, so it stays out of the way while the delete
                    // confirmation dialog is open.
                    fa_menu.hide();
                }
            });
        } else {
            fa_menu.setVisibility(View.GONE);
            //WebView滑动时隐藏分享按钮
            iv_single_share.setVisibility(View.VISIBLE);
            showSingleShare=true;
            iv_single_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }
    }

    @Override
    protected void addListeners() {
        try {
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving through the left title button reports FRAGMENT_RESULT_NO, the same
                    // code as the back key.
                    setResult(FRAGMENT_RESULT_NO);
                    finish();
                }
            });

            tvSingleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(PUBLISH_ARTICLE);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Collapses and hides the floating menu only while it is visible, and slides the single share
     * icon out when it is in use.
     */
    public void hideMenu() {
        if (fa_menu.getVisibility() == View.VISIBLE) {
            fa_menu.collapse();
            fa_menu.hide();
        }
        if (showSingleShare)
                startAnim(false, true, false);
    }

    /**
     * Counterpart of hideMenu: shows the menu again if visible and slides the single share icon
     * back to translation 0.
     */
    public void showMenu() {
        if (fa_menu.getVisibility() == View.VISIBLE) {
            fa_menu.show();
        }
        if (showSingleShare)
                startAnim(true, true, false);
    }


    /**
     * Builds an action sheet whose button indexes map to share (0) and delete (1). A non-owner
     * gets only the share title, so index 1 can only come from the owner list.
     */
    private void showDialog() {
        final String[] otherButtons_owner = {"分享", "删除"};
        final String[] otherButtons_guest = {"分享"};
        context.setTheme(R.style.ActionSheetStyleIOS7);

        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(
                        !biz.getUid().equals(car.getAuthor_id() + "") ? otherButtons_guest : otherButtons_owner)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0:
                        showShareDialog();
                        break;

                    case 1:
                        showDeleteDialog();
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

            }
        }).show();
    }

    /**
     * Picks the share image. An empty thumb falls back to LOGO_URL, and the http check runs after
     * the fallback, so the fallback is prefixed too if it is relative. Example: thumb "/a.jpg"
     * becomes BASE_IMAGE_URL + "/a.jpg". Passing handler lets the share result come back as
     * MSG_SHARE_HANDLE. Nothing is shown when car is null.
     */
    private void showShareDialog() {
        if (car != null) {
            String img = car.getThumb();
            if (StringUtils.isEmpty(img)) {
                img = RequestConstant.LOGO_URL;
            }

            if (!img.startsWith("http")) {
                img = RequestConstant.BASE_IMAGE_URL + img;
            }

            ShareUtils.showShareDialog(context, handler, car.getTitle(), car.getContent(), img, car.getUrl());
        }
    }

    /**
     * Sends one request per flag, and the response comes back to the handler under the same flag.
     */
    private void loadData(int flag) {
        switch (flag) {
            case DELETE_ITEM:
                String url = null;
                int type = -1;

                // Maps the source to a type, then the type to an endpoint. Example:
                // "ActivityFragment" gives type 1 and REQUEST_DELETE_ACTIVITY_URL, with
                // car.getId() sent as "id". An unlisted source leaves url null.
                switch (pageFrom) {
                    case "MartketFragment":
                        type = 0;
                        break;

                    case "ActivityFragment":
                        type = 1;
                        break;

                    case "PosterFragment":
                        type = 2;
                        break;
                }

                switch (type) {
                    case 0:
                        url = RequestConstant.REQUEST_DELETE_ARTICLE_URL;
                        break;

                    case 1:
                        url = RequestConstant.REQUEST_DELETE_ACTIVITY_URL;
                        break;

                    case 2:
                        url = RequestConstant.REQUEST_DELETE_POSTER_URL;
                        break;
                }

                RequestParams params = RequestUtils.getRequestParams(url, biz, context);
                params.addBodyParameter("id", car.getId());
                x.http().post(params, new MyHttpRequestCallBack(handler, DELETE_ITEM));
                LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_DELETE_ARTICLE_URL));
                break;

            case PUBLISH_ARTICLE:
                // If the "publish_activity" extra equals "1", articleId is posted as activity_id
                // to the activity-publish endpoint. Otherwise it is posted as article_id to the
                // article-publish endpoint.
                Boolean fromActivity = getIntent().getStringExtra("publish_activity") == null ? false : true;

                if (fromActivity & "1".equals(getIntent().getStringExtra("publish_activity"))) {
                    RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_PUBLISH_ACTIVITY_URL, biz, context);
                    requestParams.addBodyParameter("activity_id", articleId);
                    x.http().post(requestParams, new MyHttpRequestCallBack(handler, PUBLISH_ARTICLE));
                } else {
                    RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.PUBLISH_ARTICLE_URL, biz, context);
                    requestParams.addBodyParameter("article_id", articleId);
                    x.http().post(requestParams, new MyHttpRequestCallBack(handler, PUBLISH_ARTICLE));
                }
                break;

            case REQUEST_SHARE:
                RequestParams requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_SHARE_URL, biz, context);

                int shareType = -1;

                // Tells the share endpoint which kind was shared, using the same source mapping as
                // delete: market→"news", activity→"activity", poster→"poster". Any other source
                // sends no type.
                switch (pageFrom) {
                    case "MartketFragment":
                        shareType = 0;
                        break;

                    case "ActivityFragment":
                        shareType = 1;
                        break;

                    case "PosterFragment":
                        shareType = 2;
                        break;
                }

                switch (shareType) {
                    case 0:
                        requestParams.addBodyParameter("type", "news");
                        break;

                    case 1:
                        requestParams.addBodyParameter("type", "activity");
                        break;

                    case 2:
                        requestParams.addBodyParameter("type", "poster");
                        break;
                }
                x.http().post(requestParams, new MyHttpRequestCallBack(handler, REQUEST_SHARE));
                break;

        }
    }

    /**
     * An errno of 1 means success. The caller then gets FRAGMENT_RESULT_OK and the activity
     * closes. Any other errno shows the server's message and keeps the page open.
     */
    private void handleDeleteResult() {

        try {
            if (deleteResult != null) {
                int errno = StringUtils.toInt(deleteResult.get("errno"));
                String msg = StringUtils.toString(deleteResult.get("message"));

                if (errno == 1) {
                    setResult(FRAGMENT_RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(context, msg);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Same errno rule as handleDeleteResult, but a successful publish returns RESULT_OK.
     */
    private void handlePublishResult() {
        try {
            if (publishResult != null) {
                int errno = StringUtils.toInt(publishResult.get("errno"));
                LogUtil.i(TAG, errno + "");
                String msg = StringUtils.toString(publishResult.get("message"));
                if (errno == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(context, msg);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds the delete confirmation from the dialog_exit_app layout. Cancel dismisses it, and OK
     * only sends the delete request without dismissing. On success the activity finishes through
     * handleDeleteResult.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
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
                loadData(DELETE_ITEM);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is reported as FRAGMENT_RESULT_NO before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK & event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(FRAGMENT_RESULT_NO);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Becomes true only in the non-owner branch of initFloatingActionButton, and gates the
     * share-icon animation in hideMenu/showMenu.
     */
    boolean showSingleShare=false;
    /**
     * Slides the single share icon down out of view or back to 0. The force flag lets the deferred
     * call skip the height check, so the retry runs once instead of waiting again.
     */
    private void startAnim(final boolean visible, final boolean animate, boolean force){
        int height = iv_single_share.getHeight();
        //高度为0,添加监听器
        if(height == 0 && !force){
            ViewTreeObserver observer = iv_single_share.getViewTreeObserver();
            if(observer.isAlive()){
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver currentObserver = iv_single_share.getViewTreeObserver();
                        if(currentObserver.isAlive()){
                            currentObserver.removeOnPreDrawListener(this);
                        }
                        startAnim(visible, animate, true);
                        // Returning true lets the pending frame draw normally.
                        return true;
                    }
                });
                return;
            }
        }
        // The hidden offset is the icon height plus its bottom margin, so the icon moves fully
        // past its own margin. Example: height 120 and bottomMargin 30 give translationY 150,
        // while visible gives 0.
        int translationY = visible ? 0 : height + ((RelativeLayout.LayoutParams) iv_single_share.getLayoutParams()).bottomMargin;
        if(animate){
            // The nineoldandroids animator and ViewHelper are used so the same call works below
            // Honeycomb as well. The animated path runs for 100 ms with the shared interpolator.
            ViewPropertyAnimator.animate(iv_single_share).setInterpolator(mInterpolator).setDuration(100).translationY(translationY);
        }else{
            ViewHelper.setTranslationY(iv_single_share, translationY);
        }
        // Below Honeycomb, also disable clicks while the view is hidden
        if(!hasHoneycombApi()){
            iv_single_share.setClickable(visible);
        }
    }

    /**
     * Shared by every startAnim call, so all slides use the same ease-in-out curve.
     */
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private boolean hasHoneycombApi(){
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB;
    }

}
