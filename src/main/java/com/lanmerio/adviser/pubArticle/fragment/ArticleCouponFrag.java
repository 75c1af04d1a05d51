/*
 * Shows one row per coupon kind for an article and lets the user enter an amount for each. The
 * rows come from a cached config chosen by the host activity's articleIntent, and a server request
 * fills in the amounts already saved for the article. On confirm every row must have an amount.
 * Then either the amounts go back to the calling screen as a JSON Coupon list in the result
 * Intent, or they are posted to the server and the screen closes when the reply reports success.
 * Replies arrive through a Handler keyed by the FLAG_ constants, and operationFlag guards the
 * confirm button.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.pubArticle.adapter.ArticleCouponAdapter;
import com.lanmerio.adviser.pubArticle.bean.ArticleConfig;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.lanmerio.adviser.pubArticle.bean.Coupon;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleCouponFrag extends BaseFragment {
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
     * Set by a cast in onAttach, so the host must be a pubArticleAct; its articleIntent,
     * diyTitleName, mPageFrom and mJudgeType steer this fragment.
     */
    pubArticleAct myContext;
    /**
     * These values also serve as msg.what in the Handler below, so each reply is matched to its
     * request by the same flag.
     */
    private static final int FLAG_GET_COUPON = 1;
    private static final int FLAG_SET_COUPON = 2;
    /**
     * The raw reply maps are stored in fields so the handle methods can read them after the
     * Handler saves them.
     */
    private Map<String, Object> couponResult;
    private Map<String, Object> setCouponResult;
    private boolean operationFlag = false;
    private ArticleCouponAdapter mAdapter;
    public static final String TAG = "ArticleCouponFrag";
    private RecyclerView recyclerView;
    /**
     * Row models shared with mAdapter. The confirm check, the submit and the fill-in step all walk
     * this same list.
     */
    private List<Cate> datas;
    List<Coupon> coupons;


    public static ArticleCouponFrag newInstance() {
        ArticleCouponFrag fragment = new ArticleCouponFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.frag_article_coupon, container, false);
        // setData writes to tv_title and the other bound header views, so they must already be
        // bound when it runs on the next line.
        init();
        setData();
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // handleCouponResult depends on datas and mAdapter being set here, while the request that
        // feeds it was sent from onCreateView.
        updateUI();
        addListeners();
    }

    private void updateUI() {
        // The list is looked up through the activity, not thisView, so the fragment's layout must
        // already be in the activity's view tree.
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_article_coupon);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        mAdapter = new ArticleCouponAdapter(myContext);
        //从缓存读取配置项并显示
        datas = getCacheConfig();
        mAdapter.setDatas(datas);
        recyclerView.setAdapter(mAdapter);
    }

    //获取配置表
    private List<Cate> getCacheConfig() {
        // Starts with an empty list, so no cached config or a missing or unmatched articleIntent
        // leaves zero rows rather than null.
        datas = new ArrayList<>();
        // The cached JSON is parsed into an ArticleConfig, and each of its three coupon getters
        // holds a further JSON array of Cate rows.
        String data = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        Log.e(TAG, "updateUI: " + data);
        ArticleConfig articleConfig = JSON.parseObject(data, ArticleConfig.class);
        // The null test comes before the switch because switching on a null String throws
        // NullPointerException. For example, "coupon_rise" shows only the rows in the
        // getCoupon_rise array.
        if (articleConfig != null && myContext.articleIntent != null && !StringUtils.isEmpty(myContext.articleIntent)) {
            switch (myContext.articleIntent) {
                case "coupon_down":
                    datas = JSON.parseArray(articleConfig.getCoupon_down(), Cate.class);
                    break;
                case "coupon_exchange":
                    datas = JSON.parseArray(articleConfig.getCoupon_exchange(), Cate.class);
                    break;
                case "coupon_rise":
                    datas = JSON.parseArray(articleConfig.getCoupon_rise(), Cate.class);
                    break;
            }
        }
        Log.e(TAG, "from cache:  " + datas);
        return datas;
    }


    @Override
    protected void setData() {
        // The title comes from the host activity, and the left button only finishes it without
        // setting a result.
        tv_title.setText(myContext.diyTitleName);
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });
        tv_single_right.setVisibility(View.VISIBLE);
        // The right header label becomes the confirm button; its click handler is added in
        // addListeners.
        tv_single_right.setText("确定");
        // Asks for the amounts already saved for this article; handleCouponResult writes them into
        // the rows.
        loadData(FLAG_GET_COUPON);
    }

    @Override
    protected void addListeners() {
        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operationFlag blocks repeated taps until a reply, a failed request or an empty
                // amount clears it.
                if (!operationFlag) {
                    operationFlag = true;
                    // Stops at the first row with no amount and toasts that row's name, so nothing
                    // is sent or returned unless every row is filled.
                    for (int i = 0; i < datas.size(); i++) {
                        // The adapter keeps each row's typed amount in its Cate, also for a row
                        // scrolled out of view.
                        String money = datas.get(i).getMoney();
                        if (StringUtils.isEmpty(money)) {
                            ToastUtils.show(context, "请输入" + datas.get(i).getName() + "金额");
                            operationFlag = false;
                            return;
                        }
                    }
                    coupons = new ArrayList<>();
                    // When opened from ArticleModelOfferFrag, the amounts are only handed back to
                    // that caller and are not saved to the server.
                    if (myContext.mPageFrom.equals("ArticleModelOfferFrag")) {
                        Intent intent = new Intent();
                        for (int i = 0; i < datas.size(); i++) {
                            String key = datas.get(i).getField();
                            // Integer.parseInt needs a plain integer string. For example, field
                            // "a" with money "500" becomes Coupon("a", 500).
                            int value = datas.get(i).getMoney().equals("") ? 0 : Integer.parseInt(datas.get(i).getMoney());
                            Log.e(TAG, "key: " + key + " value" + value);
                            coupons.add(new Coupon(key, value));
                        }
                        Log.e(TAG, "coupons.toString() " + JSON.toJSONString(coupons));
                        // The caller gets the whole list as one JSON string under EXTRA_COUPON,
                        // plus the activity's mJudgeType under "JudgeType".
                        intent.putExtra(Constant.EXTRA_COUPON, JSON.toJSONString(coupons));
                        intent.putExtra("JudgeType", myContext.mJudgeType);
                        myContext.setResult(myContext.RESULT_OK, intent);
                        myContext.finish();
                    } else {
                        // Other callers save through the server, and the flag stays set until the
                        // Handler receives the reply.
                        loadData(FLAG_SET_COUPON);
                    }
                }
            }
        });
    }

    private void loadData(int flag) {
        try {
            RequestParams params;
            switch (flag) {
                case FLAG_GET_COUPON:
                    // biz and context come from BaseFragment. RequestUtils builds the base params
                    // for the URL, and article_id is added on top.
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_COUPON_URL, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    LogUtil.i(TAG, "articleId = " + biz.getArticleId());
                    // The Handler below switches on msg.what against these same flags, so the flag
                    // passed here is what routes the reply to the right branch.
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_GET_COUPON));
                    break;
                case FLAG_SET_COUPON:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SET_COUPON_URL, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    //请求属性参数
                    for (int i = 0; i < datas.size(); i++) {
                        String key = datas.get(i).getField();
                        String value = datas.get(i).getMoney();
                        params.addBodyParameter(key, value);
                    }
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SET_COUPON));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_SET_COUPON_URL));

                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The no-arg Handler uses the Looper of the thread that constructs the fragment, and replies
     * are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_GET_COUPON:
                        // A null obj skips the fill-in and leaves the rows as they are.
                        couponResult = (Map<String, Object>) msg.obj;
                        if (couponResult != null) {
                            LogUtil.i(TAG, couponResult.toString());
                            handleCouponResult();
                        }
                        break;
                    case FLAG_SET_COUPON:
                        setCouponResult = (Map<String, Object>) msg.obj;
                        // A failed request frees the confirm button too.
                        operationFlag = false;
                        if (setCouponResult != null) {
                            LogUtil.i(TAG, setCouponResult.toString());
                            handleSetCouponResult();
                        }
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void handleSetCouponResult() {
        try {
            if (setCouponResult != null) {
                operationFlag = false;
                // errno 1 marks success; any other value shows the server's message as a toast.
                int errno = StringUtils.toInt(setCouponResult.get("errno"));
                String message = StringUtils.toString(setCouponResult.get("message"));
                if (errno == 1) {
                    // The cast needs a Boolean. true closes the screen with RESULT_OK, while false
                    // leaves it open with the button already freed.
                    boolean data = (boolean) setCouponResult.get("data");
                    if (data) {
                        myContext.setResult(myContext.RESULT_OK);
                        myContext.finish();
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    private void handleCouponResult() {
        try {
            if (couponResult != null) {
                int errno = StringUtils.toInt(couponResult.get("errno"));
                String message = StringUtils.toString(couponResult.get("message"));
                if (errno == 1) {
                    //返回数据配置资料
                    Map<String, Object> map = (Map<String, Object>) couponResult.get("data");
                    if (map != null) {
                        for (int i = 0; i < datas.size(); i++) {
                            Cate cate = datas.get(i);
                            LogUtil.i(TAG, "cate.getField() = " + cate.getField());
                            // Unboxes the value as an Integer; for example, 300 becomes money
                            // "300". A missing key or another type throws into the catch, which
                            // ends the loop before setDatas, so earlier rows keep their new
                            // amounts without a redraw.
                            int money = (int) map.get(cate.getField());
                            cate.setMoney("" + money);
                        }
                        // Passes the same list back so the adapter redraws with the filled
                        // amounts.
                        mAdapter.setDatas(datas);
                    }

                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
