/*
 * Shows the "limit" editor of the article-publishing activity: a title bar plus a RecyclerView
 * whose rows come from the cached article config. setData fills the title bar during onCreateView.
 * In onActivityCreated, updateUI finds the list through the activity and loads the entries from
 * getCacheConfig into an ArticleLimitAdapter. Submit returns the adapter's limits as an activity
 * result when the page was opened from ArticleModelOfferFrag. Otherwise it posts them to the
 * server, and the Handler finishes the activity on a success reply.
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
import com.lanmerio.adviser.pubArticle.adapter.ArticleLimitAdapter;
import com.lanmerio.adviser.pubArticle.bean.ArticleConfig;
import com.lanmerio.adviser.pubArticle.bean.CateWithArrray;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleLimitFrag extends BaseFragment implements ArticleLimitAdapter.IClickListener {

    public static final String TAG = "ArticleLimitFrag";

    /**
     * This request code is passed to the HTTP callback, and the Handler switches on the same value
     * to route the reply to handleLimitResult.
     */
    private static final int FLAG_REQUEST_LIMIT_ADD = 1;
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

    pubArticleAct myContext;
    private RecyclerView recyclerView;
    private ArticleLimitAdapter mAdapter;
    /**
     * The reply map from the last submit; the Handler sets it before handleLimitResult reads its
     * errno and message.
     */
    private Map<String, Object> addLimitResult;
    private List<CateWithArrray> datas;

    public static ArticleLimitFrag newInstance() {
        ArticleLimitFrag fragment = new ArticleLimitFrag();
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
        thisView = inflater.inflate(R.layout.frag_article_limit, container, false);
        // setData runs here, before onActivityCreated, so the title bar is filled before the list
        // is set up.
        init();
        setData();
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
        addListeners();
    }

    private void updateUI() {
        // The list is looked up through the activity instead of thisView, so this id must be in
        // the activity's view hierarchy by the time onActivityCreated runs.
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_article_limit);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        mAdapter = new ArticleLimitAdapter(myContext, this);
        datas = getCacheConfig();
        // The adapter gets the list before it is attached; with any intent other than "limit", the
        // list is empty and no rows appear.
        mAdapter.setDatas(datas);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 从缓存中读配置信息
     *
     * @return
     */
    private List<CateWithArrray> getCacheConfig() {
        // Reset each call. Only the "limit" intent parses a list; no cached config or any other
        // intent gives an empty list.
        datas = new ArrayList<>();
        String data = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        Log.e(TAG, "updateUI: " + data);
        ArticleConfig article = JSON.parseObject(data, ArticleConfig.class);
        if (article != null && myContext.articleIntent != null && !StringUtils.isEmpty(myContext.articleIntent)) {
            switch (myContext.articleIntent) {
                case "limit": // 限行
                    // The limit field holds a JSON array string, parsed directly into
                    // CateWithArrray items.
                    datas = JSON.parseArray(article.getLimit(), CateWithArrray.class);
                    break;
                default:
                    break;
            }
        }
        Log.e(TAG, "from cache:  " + datas);
        return datas;
    }

    @Override
    protected void addListeners() {
    }

    @Override
    protected void setData() {
        // The title text comes from the hosting activity, and the right-hand text becomes the
        // visible submit action.
        tv_title.setText(myContext.diyTitleName);
        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page was opened from ArticleModelOfferFrag, the limits go back as a
                // string extra together with the judge type, and nothing is sent to the server.
                if (myContext.mPageFrom.equals("ArticleModelOfferFrag")) {
                    Intent intent = new Intent();
                    intent.putExtra(Constant.EXTRA_LIMIT, mAdapter.getLimits().toString());
                    intent.putExtra("JudgeType", myContext.mJudgeType);
                    myContext.setResult(myContext.RESULT_OK, intent);
                    myContext.finish();
                } else {
                    // From any other page, the limits are submitted to the server; the activity
                    // finishes only once the Handler gets a success reply.
                    loadData(FLAG_REQUEST_LIMIT_ADD);
                }
            }
        });
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });
    }

    @Override
    public void onItemClicked(int position) {
    }

    private void loadData(int flag) {
        switch (flag) {
            case FLAG_REQUEST_LIMIT_ADD:
                try {
                    // Sends the article id from biz and the adapter's limits as text; if building
                    // the request throws, ExceptionUtil handles it and nothing is posted.
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_ADD_GIFT_URL, biz, context);
                    params.addBodyParameter(Constant.ARTICLE_ID, biz.getArticleId());
                    params.addBodyParameter(Constant.LIMIT_LIMIT, mAdapter.getLimits().toString());
                    // The callback is given this handler and the request flag, the same flag that
                    // handleMessage switches on.
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIMIT_ADD));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            default:
                break;
        }
    }


    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LIMIT_ADD:
                        // msg.obj is cast to the reply map; a null reply is ignored, and any
                        // exception while handling it goes to ExceptionUtil.
                        addLimitResult = (Map<String, Object>) msg.obj;
                        if (addLimitResult != null) {
                            LogUtil.i(TAG, addLimitResult.toString());
                            handleLimitResult();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        ;
    };

    private void handleLimitResult() {
        int errno = StringUtils.toInt(addLimitResult.get("errno"));
        String message = StringUtils.toString((addLimitResult.get("message")));
        // Only an errno equal to Constant.SUCCESS finishes the activity with RESULT_OK; any other
        // code keeps the screen open and shows the server's message as a toast.
        if (errno == Constant.SUCCESS) {
            myContext.setResult(myContext.RESULT_OK);
            myContext.finish();
        } else {
            ToastUtils.show(myContext, message);
        }

    }
}
