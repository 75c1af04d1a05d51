/*
 * Hosts the app's bottom-tab screen: a RadioGroup swaps five tab fragments in one container, and a
 * publish overlay animates three shortcut icons that open editor activities. onCreate lays out the
 * views, then setData picks the first tab (maybe from the "frompage" extra) and fires three
 * startup requests, and addListeners wires the tabs and overlay buttons. Network replies come back
 * through the shared handler, keyed by the same flag values that loadData passes to each callback.
 * When an editor returns RESULT_OK, onActivityResult turns its request code into a market-tab page
 * index. The isClose flag is the open/closed state of the overlay, and it is read when the
 * animators are built and flipped when the last one ends.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.entitiy.User;
import com.lanmerio.adviser.fragment.MainFragment;
import com.lanmerio.adviser.fragment.MarketFragment3;
import com.lanmerio.adviser.fragment.MessageFragment;
import com.lanmerio.adviser.fragment.MineFragment;
import com.lanmerio.adviser.pubArticle.adapter.ArticleTypeAdapter;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.lanmerio.adviser.rich.RichMainActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Tab fragments are hidden and shown rather than replaced, so each keeps its state while another
 * tab is visible.
 */
public class MainActivity2 extends BaseActivity {

    private static final String TAG = "MainActivity2";

    /**
     * Flag values double as Message.what codes, so each must be distinct from the other flags that
     * reach the handler.
     */
    private static final int FLAG_CREATE_ARTICLE = 1; //创建文章
    private static final int FLAG_CACHE_CONFIG = 2;//取缓存配置


    /**
     * Request codes for the editor activities. onActivityResult accepts any code up to
     * ENTER_POSTER_PAGE and hands it to MarketFragment3 as the page to show, so these numbers are
     * also page indexes there.
     */
    private static final int ENTER_CUT_PRICE_PAGE = 0;
    private static final int ENTER_NEW_CAR_SHOP_PAGE = 1;
    private static final int ENTER_OTHER_NEWS_PAGE = 2;
    private static final int ENTER_ACTIVITY_PAGE = 3;
    private static final int ENTER_PHOTO_PAGE = 4;
    private static final int ENTER_NEW_CAR_PRICE_PAGE = 5;
    private static final int ENTER_POSTER_PAGE = 6;

    /**
     * Sent at startup, but the handler has no case for it, so its reply is not acted on.
     */
    private static final int FLAG_OPEN_APP = 7; //开app接口
    private static final int FLAG_REQUEST_USER_INFO = 8; //请求用户信息

    /**
     * Explicit reference to this activity for use inside the anonymous listeners, where a bare
     * "this" would be the listener.
     */
    MainActivity2 myContext;
    /**
     * Each holds the last parsed reply for its flag; the handler stores it before calling the
     * matching handle method, which reads the field rather than a parameter.
     */
    private Map<String, Object> createArticleResult;
    private Map<String, Object> cacheConfigResult;
    private Map<String, Object> userInfoResult;
    private List<Cate> datas;
    private ArticleTypeAdapter mAdapter;
    @ViewInject(R.id.rb_main) RadioButton rb_main; //首页
    @ViewInject(R.id.rb_market)RadioButton rb_market; //营销
    @ViewInject(R.id.rb_publish)RadioButton rb_publish; //发布
    @ViewInject(R.id.rb_message)RadioButton rb_message; //消息
    @ViewInject(R.id.rb_mine)RadioButton rb_mine; //我的
    @ViewInject(R.id.rg_tab) private RadioGroup rg_tab; //底部导航
    @ViewInject(R.id.iv_sub) ImageView iv_sub; //发布按钮
    @ViewInject(R.id.tv_message_num) TextView tv_message_num;//消息数
    /**
     * Read by the create-article request for cate_id and by handleCreateArticleResult for the
     * extras it passes on.
     */
    private Cate currentCate;
    private FragmentManager fm;
    /**
     * The fragment currently shown in the container; switchPage hides it before showing the next
     * one.
     */
    private BaseFragment cacheFragment;
    /**
     * Last real tab chosen. The publish tab re-checks this button so that publish never stays
     * selected.
     */
    private RadioButton currentRadioButton;
    @ViewInject(R.id.rl_subpop) RelativeLayout rl_subpop;
    @ViewInject(R.id.iv_subcancel) ImageView iv_subcancel;
    @ViewInject(R.id.tv_decrease_price)TextView tvDecreasePrice;
    @ViewInject(R.id.iv_decrease_price)ImageView ivDecreasePrice;
    @ViewInject(R.id.tv_new_car_shop)TextView tvNewCarShop;
    @ViewInject(R.id.iv_new_car_shop) ImageView ivNewCarShop;
    @ViewInject(R.id.tv_other_news) TextView tvOtherNews;
    @ViewInject(R.id.iv_other_news)ImageView ivOtherNews;

    @ViewInject(R.id.rl_upload_picture)RelativeLayout rl_upload_picture; //照片
    @ViewInject(R.id.rl_report_activity)RelativeLayout rl_report_activity;//活动
    @ViewInject(R.id.rl_new_car_price)RelativeLayout rl_new_car_price;//买新车
    @ViewInject(R.id.rl_publish_poster)RelativeLayout rl_publish_poster;//发布海报
    @ViewInject(R.id.tv_new_car_price_detail)TextView tvNewCarPriceDetail;




    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Value of the "frompage" extra, -1 when absent; it picks the tab and follow-up screen in
     * setData.
     */
    private int frompage;
    private User user;
    /**
     * 网络请求结果的消息处理器
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, the UI thread here, so it may touch views
        // directly. Any exception from a malformed reply, such as a failed cast of msg.obj, is
        // caught and passed to ExceptionUtil.
        public void handleMessage(android.os.Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FLAG_CREATE_ARTICLE:
                        createArticleResult = (Map<String, Object>) msg.obj;
                        if (createArticleResult != null) {
                            LogUtil.i(TAG, createArticleResult.toString());
                            handleCreateArticleResult();
                        }
                        break;
                    case FLAG_CACHE_CONFIG:
                        // If the reply has no "data" key, toString throws, and the catch below
                        // absorbs it, so nothing is cached.
                        cacheConfigResult = (Map<String, Object>) msg.obj;
                        if (cacheConfigResult != null) {
                            LogUtil.i(TAG, cacheConfigResult.toString());
                            SPUtils.put(context, Constant.CONFIG_ARTICLE, cacheConfigResult.get("data").toString());
                        }
                        break;
                    // The reply is stored first because handleUserInfoResult reads userInfoResult
                    // instead of taking an argument.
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


    /**
     * The layout is set first because setData and addListeners use the injected views. Any failure
     * during setup is caught, so the activity still opens with whatever was set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main2);
            myContext = this;
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);

        }
    }

    /**
     * The main fragment goes in first and rb_main is taken as the current tab. An intent extra may
     * then redirect to the message tab or a dialog, and the three startup requests are sent
     * regardless of that branch.
     */
    @Override
    protected void setData() {
        try {
            initFragments();
            currentRadioButton = rb_main;
            Intent intent = getIntent();
            if (intent != null) {
                frompage = intent.getIntExtra("frompage", -1);
                if (frompage != -1) {
                    switch (frompage) {
                        // frompage 1 and 2 both show the message tab and then open a second screen
                        // on top: comments for 1, attention for 2. Checking rb_message also fires
                        // the tab listener.
                        case 1:

                            currentRadioButton = rb_message;
                            FragmentTransaction transaction = fm.beginTransaction();
                            switchPage(transaction, MessageFragment.class, "MessageFragment");
                            transaction.commit();
                            rb_message.setChecked(true);

                            enterPage(CommentActivity.class);
                            break;
                        case 2:
                            currentRadioButton = rb_message;
                            FragmentTransaction transaction1 = fm.beginTransaction();
                            switchPage(transaction1, MessageFragment.class, "MessageFragment");
                            transaction1.commit();
                            rb_message.setChecked(true);
                            enterPage(AttentionActivity.class);
                            break;
                        // frompage 3 stays on the main tab and shows the ask-price dialog built
                        // from the "jsonStr" extra.
                        case 3:
                            String jsonStr= intent.getStringExtra("jsonStr");
                            showAskPriceDialog(jsonStr);
                            break;


                    }
                }
            }
            // These run one after another without waiting; replies may arrive in any order because
            // each is handled separately by flag.
            loadData(FLAG_CACHE_CONFIG);
            loadData(FLAG_OPEN_APP);
            loadData(FLAG_REQUEST_USER_INFO);


        } catch (Exception e) {
            ExceptionUtil.handle(e);

        }

    }

    /**
     * Wires the tab bar, the overlay close button and the seven overlay shortcuts. Each shortcut
     * starts an activity for a result and then calls resetPubBg to collapse the overlay at once.
     */
    @Override
    protected void addListeners() {
        try {
            // The button is disabled until MyAnimatorListener.onAnimationEnd re-enables it, so a
            // second tap cannot start a new animation while one is running.
            iv_subcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_subcancel.setEnabled(false);
                    startAnimator();
                }
            });


            // Each tab builds one transaction, switchPage fills it, and it is committed once at
            // the end.
            rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    switch (checkedId) {
                        case R.id.rb_main:
                            currentRadioButton = rb_main;
                            switchPage(transaction, MainFragment.class, "MainFragment");
                            break;
                        case R.id.rb_market:
                            currentRadioButton = rb_market;
                            switchPage(transaction, MarketFragment3.class, "MarketFragment3");
                            break;
                        // Publish is not a page. Re-checking the previous tab fires this listener
                        // again for that tab (a hide and show of the same fragment), so the bar
                        // keeps its old selection. Then the overlay is shown and the open
                        // animation runs, because isClose is true here.
                        case R.id.rb_publish:
                            currentRadioButton.setChecked(true);
                            rl_subpop.setVisibility(View.VISIBLE);
                            iv_subcancel.setEnabled(false);
                            startAnimator();
                            break;
                        case R.id.rb_message:
                            currentRadioButton = rb_message;
                            switchPage(transaction, MessageFragment.class, "MessageFragment");
                            break;
                        case R.id.rb_mine:
                            currentRadioButton = rb_mine;
                            switchPage(transaction, MineFragment.class, "MineFragment");
                            break;


                    }
                    // On the publish path this commit carries an empty transaction, since the
                    // nested call for the re-checked tab has already committed its own.
                    transaction.commit();

                }
            });

            // Returning true consumes every touch that reaches the overlay's background, so taps
            // cannot fall through to the tabs or the fragment behind it.
            rl_subpop.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });


            // Request code 3 (ENTER_ACTIVITY_PAGE) later selects market page 3 if the editor
            // returns RESULT_OK.
            rl_report_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, PublishActivityActivity.class);
                    startActivityForResult(intent, ENTER_ACTIVITY_PAGE);
                    resetPubBg();

                }
            });


            rl_upload_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, PublishAlbumActivity.class);
                    startActivityForResult(intent, ENTER_PHOTO_PAGE);
                    resetPubBg();
                }
            });


            // CutPriceSaleActivity serves three entries through "pageType": 0 for price cuts, 1
            // for new car shop and 2 for new car price. Each uses its own request code, so a
            // different market page is shown afterwards.
            rl_new_car_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, CutPriceSaleActivity.class);
                    intent.putExtra("pageType", 2);
                    startActivityForResult(intent, ENTER_NEW_CAR_PRICE_PAGE);
                    resetPubBg();
                }
            });

            rl_publish_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPageForResult(PosterActivity.class, ENTER_POSTER_PAGE);
                    resetPubBg();

                }
            });


            // The label and the icon of each shortcut start the same activity with the same
            // extras, so either can be tapped.
            tvDecreasePrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, CutPriceSaleActivity.class);
                    intent.putExtra("pageType", 0);
                    startActivityForResult(intent, ENTER_CUT_PRICE_PAGE);
                    resetPubBg();

                }
            });

            ivDecreasePrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, CutPriceSaleActivity.class);
                    intent.putExtra("pageType", 0);
                    startActivityForResult(intent, ENTER_CUT_PRICE_PAGE);
                    resetPubBg();

                }
            });

            tvNewCarShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, CutPriceSaleActivity.class);
                    intent.putExtra("pageType", 1);
                    startActivityForResult(intent, ENTER_NEW_CAR_SHOP_PAGE);
                    resetPubBg();

                }
            });

            ivNewCarShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, CutPriceSaleActivity.class);
                    intent.putExtra("pageType", 1);
                    startActivityForResult(intent, ENTER_NEW_CAR_SHOP_PAGE);
                    resetPubBg();

                }
            });


            // Both "other news" views open RichMainActivity with request code 2.
            tvOtherNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, RichMainActivity.class);
                    startActivityForResult(intent, ENTER_OTHER_NEWS_PAGE);
                    resetPubBg();

                }
            });

            ivOtherNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(myContext, RichMainActivity.class);
                    startActivityForResult(intent, ENTER_OTHER_NEWS_PAGE);
                    resetPubBg();

                }
            });


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Adds MainFragment under the tag "MainFragment", the same tag the tab listener looks up, so
     * the first switch back to the main tab reuses it instead of adding a duplicate.
     */
    private void initFragments() {
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        cacheFragment = new MainFragment();
        transaction.add(R.id.fl_main_container, cacheFragment, "MainFragment");
        transaction.commit();

    }

    /**
     * Only adds hide/show/add steps to the caller's transaction and never commits it. The old
     * fragment is hidden first, then the target is found by tag and shown, or created when none
     * exists. For the market tab, a pending currentPage is pushed into an existing fragment or
     * sent as the "currentPage" argument of a new one.
     */
    private void switchPage(FragmentTransaction transaction, Class<? extends BaseFragment> cls, String tag) {
        try {
            if (cacheFragment != null) {
                transaction.hide(cacheFragment);
            }
            // cacheFragment is reassigned here, so after this line it names the target, not the
            // fragment just hidden.
            cacheFragment = (BaseFragment) fm.findFragmentByTag(tag);
            if (cacheFragment != null) {
                if (tag.equals("MarketFragment3") && currentPage != -1) {
                    ((MarketFragment3) cacheFragment).setCurrentPage(currentPage);
                }
                transaction.show(cacheFragment);
            } else {
                // Created reflectively through the public no-arg constructor; a fragment class
                // without one throws, and the exception is caught below, leaving the transaction
                // with only the hide.
                cacheFragment = cls.getConstructor().newInstance();
                if (tag.equals("MarketFragment3") && currentPage != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentPage", currentPage);
                    cacheFragment.setArguments(bundle);
                }
                transaction.add(R.id.fl_main_container, cacheFragment, tag);
            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * An errno of 1 means success. The article id in "data" is then stored on biz and the article
     * editor is opened with the current category's item and name. Any other errno shows the
     * server's message as a toast.
     */
    private void handleCreateArticleResult() {
        try {
            if (createArticleResult != null) {
                int errno = StringUtils.toInt(createArticleResult.get("errno"));
                String message = StringUtils.toString(createArticleResult.get("message"));
                // On success with an empty id nothing happens, neither a toast nor navigation.
                if (errno == 1) {
                    String articleId = StringUtils.toString(createArticleResult.get("data"));
                    if (StringUtils.isNotEmpty(articleId)) {
                        biz.setArticleId(articleId);
                        Intent intent = new Intent(myContext, CutPriceSaleActivity.class);
                        intent.putExtra("PageTo", "ArticleDiyListFrag");
                        intent.putExtra(Constant.ARTICLE_INTENT, currentCate.getItem());
                        intent.putExtra(Constant.DIY_TITLE_NAME, currentCate.getName());
                        startActivity(intent);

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
     * On errno 1 the "data" map is copied field by field into a new User. Its name, avatar, phone
     * and dealer name are then copied to biz for other screens, and any other errno shows the
     * server message.
     */
    private void handleUserInfoResult() {
        try {
            if (userInfoResult != null) {
                int errno = StringUtils.toInt(userInfoResult.get("errno"));
                String message = StringUtils.toString(userInfoResult.get("message"));
                if (errno == 1) {
                    // Each field goes through StringUtils.toString, so numbers in the reply are
                    // stored as strings.
                    Map<String, Object> data = (Map<String, Object>) userInfoResult.get("data");
                    if (data != null) {
                        user = new User();
                        user.setUserId(StringUtils.toString(data.get("id")));
                        user.setMobile(StringUtils.toString(data.get("mobile")));
                        user.setLevel_info(StringUtils.toString(data.get("level_info")));
                        user.setAvatar(StringUtils.toString(data.get("avatar")));
                        user.setReal_name(StringUtils.toString(data.get("real_name")));
                        user.setDealer_id(StringUtils.toString(data.get("dealer_id")));
                        user.setProvince_id(StringUtils.toString(data.get("province_id")));
                        user.setNews_num(StringUtils.toString(data.get("news_num")));
                        user.setActivity_num(StringUtils.toString(data.get("activity_num")));
                        user.setPic_num(StringUtils.toString(data.get("pic_num")));
                        user.setReview_num(StringUtils.toString(data.get("review_num")));
                        user.setReview_percent(StringUtils.toString(data.get("review_percent")));
                        user.setIs_vertify(StringUtils.toString(data.get("is_vertify")));
                        user.setUser_score(StringUtils.toString(data.get("user_score")));
                        user.setIntro(StringUtils.toString(data.get("intro")));
                        user.setSex(StringUtils.toString(data.get("sex")));
                        user.setDealer_name(StringUtils.toString(data.get("dealer_name")));
                        biz.setUserName(user.getReal_name());
                        biz.setUserAvatar(user.getAvatar());
                        biz.setPhoneNum(user.getMobile());
                        biz.setDealerName(user.getDealer_name());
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
     * Builds the request from the URL constant plus biz and context, then sends it with a callback
     * tied to the handler and the same flag. Only create-article is a POST, with a "cate_id" body
     * field; a flag with no case sends nothing.
     */
    private void loadData(int flag) {
        switch (flag) {
            case FLAG_CACHE_CONFIG:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.CONFIG_ARTICLE_URL, biz, context);
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_CACHE_CONFIG));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case FLAG_OPEN_APP:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_USE_APP_URL, biz, context);
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_OPEN_APP));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            // Requires currentCate to be set; otherwise the dereference throws and the catch below
            // absorbs it, so no request is sent.
            case FLAG_CREATE_ARTICLE:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_CREATE_ARTICLE_URL, biz, context);
                    params.addBodyParameter("cate_id", currentCate.getId() + "");
                    Log.e(TAG, "currentCate: " + currentCate);
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_CREATE_ARTICLE));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case FLAG_REQUEST_USER_INFO:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_USER_INFO_URL, biz, context);
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_USER_INFO));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;

        }
    }


    /**
     * Market page waiting to be applied, or -1 for none. It is non -1 only for the span of
     * onActivityResult.
     */
    int currentPage = -1;

    /**
     * Example: PosterActivity returns RESULT_OK with code 6, so currentPage becomes 6. The market
     * tab is then told to show page 6, the value goes back to -1 and a success dialog appears.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // All seven request codes 0 to 6 pass this check; any other code, or a cancelled
            // result, is ignored.
            if (resultCode == Activity.RESULT_OK && requestCode <= ENTER_POSTER_PAGE) {
                currentPage = requestCode;
                // When the market tab is already checked, setChecked would not fire the listener,
                // so the fragment is told directly. That cast assumes cacheFragment is the
                // MarketFragment3 instance.
                if (rb_market.isChecked()) {
                    ((MarketFragment3) cacheFragment).setCurrentPage(currentPage);
                } else {
                    rb_market.setChecked(true);
                }
                // Reset is safe right here because setChecked fires the tab listener
                // synchronously, so switchPage has already read currentPage.
                currentPage = -1;
                showSuccessDialog("发布成功");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * One set per shortcut icon, rebuilt on every toggle by initAnimator, because direction
     * depends on isClose.
     */
    private AnimatorSet animatorSetLeft;
    private AnimatorSet animatorSetMiddle;
    private AnimatorSet animatorSetRight;
    /**
     * True while the overlay is closed or opening. Only MyAnimatorListener.onAnimationEnd flips
     * it, so it changes once per completed toggle.
     */
    private boolean isClose = true;
    /**
     * Makes the first configAnimSet call of each build also animate the close button and
     * background, so those two play only once, inside the left set.
     */
    private boolean hasSetPubAndBgAnimator = false; //是否设置过 发布按钮和背景透明度的动画效果


    /**
     * 220 design units scaled by AutoUtils to this screen's width and height. They are read when
     * the activity object is constructed.
     */
    int xDistance = AutoUtils.getPercentWidthSize(220);
    int yDistance = AutoUtils.getPercentHeightSize(220);
    float scale = 1.2f;
    int duration = 500;
    /**
     * Opening moves the icons up and outward from rest by xDistance/yDistance and grows them to
     * 1.2 times. Closing runs the reverse path, from 1.0 down to 1/1.2 scale, returning each icon
     * to rest. The middle icon moves only vertically.
     */
    private void initAnimator() {

        animatorSetLeft = new AnimatorSet();
        animatorSetMiddle = new AnimatorSet();
        animatorSetRight = new AnimatorSet();
        // Reset before the three calls below so that the left set, which is configured first, is
        // the one that gets the extra animators.
        hasSetPubAndBgAnimator = false;

        if (isClose) {
            configAnimSet(animatorSetLeft, ivDecreasePrice, 0, -xDistance, 0, -yDistance, 1.0f, scale, duration);

            configAnimSet(animatorSetMiddle, ivNewCarShop, 0, 0, 0, -yDistance, 1.0f, scale, duration);

            configAnimSet(animatorSetRight, ivOtherNews, 0, xDistance, 0, -yDistance, 1.0f, scale, duration);

        } else {
            // The scale goes from 1.0 to 1/1.2 because scaleX/scaleY animate from the literal
            // start value given here, not from the current 1.2.
            configAnimSet(animatorSetLeft, ivDecreasePrice, -xDistance, 0, -yDistance, 0, 1.0f, 1.0f / scale, duration);

            configAnimSet(animatorSetMiddle, ivNewCarShop, 0, 0, -yDistance, 0, 1.0f, 1.0f / scale, duration);

            configAnimSet(animatorSetRight, ivOtherNews, xDistance, 0, -yDistance, 0, 1.0f, 1.0f / scale, duration);
        }
    }

    /**
     * All five property animators on the icon play together in the given set. The open direction
     * uses an overshoot curve for the full duration; the close direction uses deceleration for
     * half of it. Start delays are staggered so the icons move in sequence.
     */
    private void configAnimSet(AnimatorSet animatorSet, ImageView iv, int startX, int endX, int startY, int endY, float startScale, float endScale, int duration) {
        ObjectAnimator transXAnim = ObjectAnimator.ofFloat(iv, "translationX", startX, endX);
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(iv, "translationY", startY, endY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", startScale, endScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", startScale, endScale);

        // A wobble, left 45 degrees, right 45, then back, that plays in both directions.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(iv, "rotation", 0, -45, 45, 0);

        //发布按钮旋转动画
        if(!hasSetPubAndBgAnimator){
            // Opening turns the close button from 0 to -45 degrees and fades the background in
            // from 0 to 1; closing reverses both.
            ObjectAnimator rotationPub = null;
            ObjectAnimator alphaBg = null;
            if(isClose){
                rotationPub = ObjectAnimator.ofFloat(iv_subcancel, "rotation", 0, -45);
                alphaBg = ObjectAnimator.ofFloat(rl_subpop, "alpha", 0.0f, 1.0f);
            }else{
                rotationPub = ObjectAnimator.ofFloat(iv_subcancel, "rotation", -45, 0);
                alphaBg = ObjectAnimator.ofFloat(rl_subpop, "alpha", 1.0f, 0.0f);
            }
            hasSetPubAndBgAnimator = true;
            // AnimatorSet.play(...).with(...) starts all listed animators at the same moment.
            animatorSet.play(transXAnim).
                    with(transYAnim).
                    with(rotation).
                    with(scaleX).
                    with(scaleY).
                    with(rotationPub).
                    with(alphaBg);
        }else{
            animatorSet.play(transXAnim).
                    with(transYAnim).
                    with(rotation).
                    with(scaleX).
                    with(scaleY);
        }
        // Example with duration 500: opening lasts 500 ms, closing 250 ms. With resetPubBg's
        // duration 0, both are 0 and only the start delays remain.
        if (isClose) {
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(duration);
        } else {
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(duration / 2);
        }

        //设置动画开始延时
        if (isClose) {
            // Opening goes left, middle, right (0, 100, 200 ms delay); closing goes right, middle,
            // left. In each direction the set with the 200 ms delay finishes last.
            if (animatorSet == animatorSetMiddle) {
                animatorSet.setStartDelay(100);
            } else if (animatorSet == animatorSetRight) {
                animatorSet.setStartDelay(200);
            }
        } else {
            if (animatorSet == animatorSetMiddle) {
                animatorSet.setStartDelay(100);
            } else if (animatorSet == animatorSetLeft) {
                animatorSet.setStartDelay(200);
            }
        }
    }

    /**
     * Builds fresh sets for the current direction and starts all three. The end listener goes on
     * the set that finishes last (right when opening, left when closing), so isClose flips and the
     * overlay hides only after every icon has stopped.
     */
    private void startAnimator() {
        initAnimator();
        // Example for opening at 500 ms: right starts at 200 and ends at 700, after left at 500
        // and middle at 600.
        if (isClose) {

            animatorSetRight.addListener(new MyAnimatorListener());
        } else {
            animatorSetLeft.addListener(new MyAnimatorListener());
        }
        animatorSetLeft.start();
        animatorSetMiddle.start();
        animatorSetRight.start();
    }
    /**
     * Called after a shortcut opens an editor, while the overlay is open. Setting duration to 0
     * makes the close run without visible motion, and onResume puts 500 back for the next time.
     */
    private void resetPubBg(){
        iv_subcancel.setEnabled(false);
        duration = 0;
        startAnimator();
    }

    /**
     * Restores the normal animation length that resetPubBg set to 0 before another activity
     * opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        duration = 500;
    }

    /**
     * Attached to a single set per run, so its callbacks fire once per toggle.
     */
    class MyAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            // isClose is still false during a close, because it flips only at the end, so the
            // labels are hidden as the icons start to shrink back.
            if (!isClose) {
                tvNewCarShop.setVisibility(View.INVISIBLE);
                tvOtherNews.setVisibility(View.INVISIBLE);
                tvDecreasePrice.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Re-enables the close button and flips the state. A finished close removes the overlay; a
         * finished open shows the three labels beside the icons.
         */
        @Override
        public void onAnimationEnd(Animator animation) {

            iv_subcancel.setEnabled(true);
            // Flipped before the branch, so isClose now names the state just reached.
            isClose = !isClose;
            if (isClose) {
                rl_subpop.setVisibility(View.GONE);
            } else {
                tvNewCarShop.setVisibility(View.VISIBLE);
                tvOtherNews.setVisibility(View.VISIBLE);
                tvDecreasePrice.setVisibility(View.VISIBLE);
            }

        }
    }


}
