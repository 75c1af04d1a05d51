/*
 * Shows the article categories from a cached JSON config in a three-column grid and acts on a tap
 * according to the category type. Template categories open the rich editor directly. Other
 * categories post a create-article request with the category id; the reply reaches a Handler as a
 * map, and on success the fragment opens another pubArticleAct page. Setup runs in two stages:
 * onCreateView inflates the layout and sets up the title bar, and onActivityCreated builds the
 * grid.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.lanmerio.adviser.common.widget.GridSpacingItemDecoration;
import com.lanmerio.adviser.pubArticle.adapter.ArticleTypeAdapter;
import com.lanmerio.adviser.pubArticle.bean.ArticleConfig;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.lanmerio.adviser.pubArticle.pubArticleAct;
import com.lanmerio.adviser.rich.RichMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleTypeFrag extends BaseFragment implements ArticleTypeAdapter.IClickListener {
    public final static String TAG = "ArticleTypeFrag";
    /**
     * Tags the create-article reply: it is passed to MyHttpRequestCallBack and matched in
     * handler's switch.
     */
    private final static int FLAG_CREATE_ARTICLE = 1;

    private RecyclerView recyclerView;
    private ArticleTypeAdapter mAdapter;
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
     * onItemClicked indexes this list by adapter position, so it must be the same list handed to
     * the adapter.
     */
    private List<Cate> datas;
    /**
     * Category of the last normal tap, kept because the reply arrives later and
     * handleCreateArticleResult reads its item and name.
     */
    private Cate currentCate;
    /**
     * Set by handler from the reply before handleCreateArticleResult reads it.
     */
    private Map<String, Object> createArticleResult;

    pubArticleAct myContext;
    public static ArticleTypeFrag newInstance() {
        ArticleTypeFrag fragment = new ArticleTypeFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast fails unless the host activity is a pubArticleAct; later steps use it to find
        // views, finish and start activities.
        myContext = (pubArticleAct) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.frag_article_type, container, false);
        // setData calls methods on tv_title and rl_left, so those fields must already be bound
        // when it runs.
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
        // Searches the activity's view hierarchy, which is why this runs from onActivityCreated
        // rather than during inflation.
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_article_type);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        // The first argument, 3, matches the layout manager's three columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, true));
        mAdapter = new ArticleTypeAdapter(myContext, this);
        // getCacheConfig also assigns datas itself, so the field and the adapter get the same
        // list.
        datas = getCacheConfig();
        mAdapter.setDatas(datas);
        recyclerView.setAdapter(mAdapter);
    }

    private List<Cate> getCacheConfig() {
        // Starts empty, so a missing or empty cached string gives an empty grid.
        datas = new ArrayList<>();

        String data = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        if (!StringUtils.isEmpty(data)) {
            Log.e(TAG, "updateUI: " + data);
            // The config is parsed in two steps: the outer JSON becomes an ArticleConfig, and its
            // cate value, itself a JSON array string, becomes the list of Cate objects.
            ArticleConfig articleConfig = JSON.parseObject(data, ArticleConfig.class);
            Log.e(TAG, "updateUI: " + articleConfig.getCate());

            datas = JSON.parseArray(articleConfig.getCate(), Cate.class);
        }

        return datas;
    }

    @Override
    protected void setData() {
        tv_title.setText(getString(R.string.chooseArticleType));
        rl_left.setVisibility(View.VISIBLE);
        // The back control finishes the whole host activity, not just this fragment.
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });
    }

    @Override
    protected void addListeners() {

    }

    @Override
    public void onItemClicked(int position) {
        currentCate = datas.get(position);
        // Template categories skip the server call and open the editor with the category name
        // passed as its title.
        if (datas.get(position).getType().equals(Constant.TYPE_TPL)) {
            //template
            Intent intent = new Intent(myContext, RichMainActivity.class);
            intent.putExtra(Constant.DIY_TITLE_NAME, datas.get(position).getName());
            startActivity(intent);
        } else {
            //normal
            loadData();
        }
    }

    private void loadData() {
        try {
            // Any exception while building or posting the request goes to ExceptionUtil, so the
            // tap then has no visible effect.
            RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_CREATE_ARTICLE_URL, biz, context);

            params.addBodyParameter("cate_id", "" + currentCate.getId());
            // The post is asynchronous; the callback later delivers the reply to handler.
            x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_CREATE_ARTICLE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * A Handler built without a Looper uses the constructing thread's Looper, so the reply is
     * handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FLAG_CREATE_ARTICLE:
                        // A null obj is ignored, so nothing happens when the reply carries no map.
                        createArticleResult = (Map<String, Object>) msg.obj;
                        if (createArticleResult != null) {
                            LogUtil.i(TAG, createArticleResult.toString());
                            handleCreateArticleResult();
                        }

                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void handleCreateArticleResult() {
        try {
            if (createArticleResult != null) {
                // Example: a reply of errno 1 with data "42" stores "42" through biz and starts
                // the next page, while errno 0 with a message only shows that message as a toast.
                int errno = StringUtils.toInt(createArticleResult.get("errno"));
                String message = StringUtils.toString(createArticleResult.get("message"));

                if (errno == 1) {
                    String articleId = StringUtils.toString(createArticleResult.get("data"));
                    // With errno 1 but empty data, nothing is shown and no page opens.
                    if (StringUtils.isNotEmpty(articleId)) {
                        biz.setArticleId(articleId);

                        // Starts a new pubArticleAct with PageTo naming ArticleDiyListFrag, plus
                        // the tapped category's item and name taken from currentCate.
                        Intent intent = new Intent(myContext, pubArticleAct.class);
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

}
