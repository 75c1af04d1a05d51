/*
 * Shows a form for creating a gift package: a name, a price and a list of package categories taken
 * from the cached article config. The form is posted to the add-gift URL, and the hosting activity
 * closes on success. onAttach stores the host activity, onCreateView inflates the layout and calls
 * init and then setData to set up the title bar, and onActivityCreated builds the list. Submitting
 * checks the two text fields and sends the request through xUtils with a callback tied to the
 * handler. The handler reads the reply map and either finishes with RESULT_OK or shows the
 * server's message.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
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
import com.lanmerio.adviser.pubArticle.adapter.ArticleGiftAddAdapter;
import com.lanmerio.adviser.pubArticle.bean.ArticleConfig;
import com.lanmerio.adviser.pubArticle.bean.CateWithArrray;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers itself as the adapter's click listener, but the chosen packages are only read from the
 * adapter at submit time.
 */
public class ArticleGiftAddFrag extends BaseFragment implements ArticleGiftAddAdapter.IClickListener {
    public static final String TAG = "ArticleGiftAddFrag";
    /**
     * The host activity, cast in onAttach, so attaching to any other activity type throws a
     * ClassCastException. Its articleIntent decides which cached list is shown.
     */
    pubArticleAct myContext;
    /**
     * Used both as the selector in loadData and as msg.what for the request callback, so the
     * handler can recognise the reply.
     */
    private static final int FLAG_REQUEST_GIFT_ADD = 1;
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
    @Bind(R.id.et_gift_price)
    EditText et_gift_price;
    @Bind(R.id.et_gift_name)
    EditText et_gift_name;
    /**
     * Found through the activity rather than through this fragment's view, so the list must be in
     * the activity's view tree by the time onActivityCreated runs.
     */
    private RecyclerView recyclerView;
    private ArticleGiftAddAdapter mAdapter;
    /**
     * The reply map from the add request, set by the handler just before handleGiftResult reads
     * it.
     */
    private Map<String, Object> addGiftResult;

    private List<CateWithArrray> datas;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_GIFT_ADD:
                        // The callback is expected to put the parsed reply map in obj. A null map
                        // is skipped without any message.
                        addGiftResult = (Map<String, Object>) msg.obj;
                        if (addGiftResult != null) {
                            LogUtil.i(TAG, addGiftResult.toString());
                            handleGiftResult();
                        }
                        break;
                }
            } catch (Exception e) {
                // Any failure here, including a ClassCastException from obj, goes to ExceptionUtil
                // instead of escaping the handler.
                ExceptionUtil.handle(e);
            }
        }
    };

    private void handleGiftResult() {
        // errno compared with Constant.SUCCESS decides the outcome. On success the host gets
        // RESULT_OK and closes; otherwise the server's message is shown as a toast and the form
        // stays open for another try.
        int code = StringUtils.toInt(addGiftResult.get("errno"));
        String msg = StringUtils.toString(addGiftResult.get("message"));
        if(code == Constant.SUCCESS){
            myContext.setResult(Activity.RESULT_OK);
            myContext.finish();
        }else{
            ToastUtils.show(myContext, msg);
        }
    }

    /**
     * Filled by checkContent right before loadData reads them, so they hold the text from the
     * latest submit.
     */
    String giftName = "";
    String giftPrice = "";

    /**
     * 构造
     */
    public static ArticleGiftAddFrag newInstance() {
        ArticleGiftAddFrag fragment = new ArticleGiftAddFrag();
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
        // init runs before setData, and setData relies on the bound view fields already being set.
        // The list setup waits for onActivityCreated.
        thisView = inflater.inflate(R.layout.frag_article_giftadd, container, false);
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
        // RecycleView绑定数据
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_article_giftadd);
        RecyclerViewHeader header = (RecyclerViewHeader) myContext.findViewById(R.id.rv_header_giftadd);

        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        header.attachTo(recyclerView, true);
        mAdapter = new ArticleGiftAddAdapter(myContext, this);
        // getCacheConfig assigns datas itself as well, so both assignments hold the same list.
        datas = getCacheConfig();
        mAdapter.setDatas(datas);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Also overwrites the datas field. Only the "packages" intent fills the list from the cached
     * article config. No cached config or any other or empty intent returns an empty list.
     */
    private List<CateWithArrray> getCacheConfig() {
        datas = new ArrayList<>();
        String articleConfigStr = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        Log.e(TAG, "updateUI: " + articleConfigStr);
        ArticleConfig articleConfig = JSON.parseObject(articleConfigStr, ArticleConfig.class);


        if (articleConfig != null && myContext.articleIntent != null && !StringUtils.isEmpty(myContext.articleIntent)) {
            switch (myContext.articleIntent) {
                case "packages"://礼包
                    datas = JSON.parseArray(articleConfig.getPackages(), CateWithArrray.class);
                    break;
            }
        }
        Log.e(TAG, "from cache:  " + datas);
        return datas;
    }

    @Override
    protected void setData() {
        // The title is fixed, whatever articleIntent the host carries.
        tv_title.setText("新建" + "礼包");

        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when both fields are non-empty. Each passing tap sends a
                // new request.
                if (checkContent()) {
                    loadData(FLAG_REQUEST_GIFT_ADD);
                }
            }
        });

        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the activity without setting a result.
                myContext.finish();
            }
        });
    }

    private boolean checkContent() {
        // The text is taken as typed. The price is only checked for being non-empty, not for being
        // a number.
        giftName = et_gift_name.getText().toString();
        giftPrice = et_gift_price.getText().toString();

        // The name is checked first, so with both fields empty only the name prompt appears.
        if (StringUtils.isEmpty(giftName)) {
            ToastUtils.show(myContext, "请输入礼包名称");
            return false;
        } else if (StringUtils.isEmpty(giftPrice)) {
            ToastUtils.show(myContext, "请输入礼包价格");
            return false;
        }
        return true;
    }

    private void loadData(int requestFlag) {
        switch (requestFlag) {
            case FLAG_REQUEST_GIFT_ADD:
                try {
                    String url = RequestConstant.REQUEST_ADD_GIFT_URL;
                    // biz and context are base-class fields used to build the shared request
                    // parameters. The name, price and joined package list are then added as body
                    // fields.
                    RequestParams requestGiftAddParams = RequestUtils.getRequestParams(url, biz, context);
                    requestGiftAddParams.addBodyParameter(Constant.GIFT_NAME, giftName);
                    requestGiftAddParams.addBodyParameter(Constant.GIFT_PRICE, giftPrice);
                    // 拼接成字符串
                    // The adapter has no list until a tag is first tapped.
                    List<String> chosenPkgs = mAdapter.getPackages() == null ? new ArrayList<String>() : mAdapter.getPackages();
                    // Joins the chosen packages with five spaces, e.g. ["A", "B"] becomes "A     B
                    // ", then the trailing separator is cut to give "A     B". None chosen gives "".
                    StringBuilder sb = new StringBuilder();
                    for(String str : chosenPkgs){
                        sb.append(str).append("     ");
                    }
                    // 把最后一个"     "去掉
                    requestGiftAddParams.addBodyParameter(Constant.GIFT_CONTENT, sb.length() == 0 ? "" : sb.substring(0, sb.length() - "     ".length()));
                    // The post is asynchronous. MyHttpRequestCallBack is given the handler and the
                    // flag, so the reply arrives in handleMessage with what equal to
                    // FLAG_REQUEST_GIFT_ADD.
                    x.http().post(requestGiftAddParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_GIFT_ADD));
                } catch (Exception ex) {
                    // If building the request fails, the exception goes to ExceptionUtil and
                    // nothing is sent.
                    ExceptionUtil.handle(ex);
                }
                break;
        }
    }

    /**
     * Left empty, though onActivityCreated still calls it after updateUI.
     */
    @Override
    protected void addListeners() {

    }

    /**
     * Item taps need no handling here, because the selection is read from the adapter when the
     * form is submitted.
     */
    @Override
    public void onItemClicked(int position) {

    }
}
