/*
 * Shows the customizable checklist of article sections for the current article type inside a
 * pubArticleAct, and sends each tapped section to its own editing page. The section list comes
 * from a cached JSON config, chosen by the activity's articleIntent and flattened into Cate items
 * for the adapter. Tapping an item starts pubArticleAct again for a result, naming the page in
 * PageTo. A RESULT_OK marks that item finished, and choosing a car series unlocks every other
 * item. The preview button opens a web page for the article and finishes the activity once that
 * page returns RESULT_OK.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.pubArticle.adapter.ArticleDiyListAdapter;
import com.lanmerio.adviser.pubArticle.bean.ArticleConfig;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:定制文章列表
 */
public class ArticleDiyListFrag extends BaseFragment implements ArticleDiyListAdapter.IClickListener {
    public static final String TAG="ArticleDiyListFrag";
    /**
     * Set in onAttach; it supplies articleIntent, diyTitleName and the views looked up in
     * updateUI.
     */
    pubArticleAct myContext;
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
    private RecyclerView recyclerView;

    private ArticleDiyListAdapter mAdapter;
    /**
     * Items shown by the adapter; positions reported by the adapter are used directly as indexes
     * into this list.
     */
    private List<Cate> datas;
    /**
     * Scratch list that dealData reuses for each parsed element.
     */
    private List<Cate> tmps;
    /**
     * False until a SELECT_CAR result comes back with RESULT_OK; until then every item except
     * select_car only shows a toast.
     */
    boolean carSelected = false;
    /**
     * Index of the last tapped item, read in onActivityResult to find which Cate the returned
     * result belongs to.
     */
    private int currentPosition;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; all
     * are distinct, and 0 is left for items that no case recognizes.
     */
    private static final int SELECT_CAR = 1;
    private static final int COUPON = 2;
    private static final int LIMIT = 3;
    private static final int EDIT_CONTENT = 4;
    private static final int PRICE = 5; // 合计优惠
    private static final int EQUIP = 6; // 贵公司的设备
    private static final int GIFT = 7; // 礼物、赠品
    private static final int CAR_PHOTO = 8;
    private static final int MORE_SETTING = 9;
    private static final int GETCAR_CYCLE = 10; // 提车周期
    private static final int SERVICE_AFTER = 11; // 售后服务
    private static final int CAR_PRICE = 12; // 询价条款
    private static final int PUBLISH = 13; // 预览并发布

    public static ArticleDiyListFrag newInstance() {
        return new ArticleDiyListFrag();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a pubArticleAct, otherwise this cast throws ClassCastException.
        myContext= (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        thisView=inflater.inflate(R.layout.frag_article_diy_list,container,false);
        init();
        setData();
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateUI looks up the RecyclerView through the activity rather than thisView, so it
        // waits until onCreateView has returned the fragment's view.
        updateUI();
        addListeners();
    }

    private void updateUI() {
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_article_div_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        // The fragment is the adapter's IClickListener, so taps come back to onItemClicked and
        // subArticle.
        mAdapter = new ArticleDiyListAdapter(myContext, this);

        datas = getCacheConfig();
        mAdapter.setDatas(datas);
        recyclerView.setAdapter(mAdapter);

    }

    private List<Cate> getCacheConfig() {
        // dealData appends into this field, so it must be reset here first. No cached config or an
        // empty or null articleIntent returns this empty list.
        datas = new ArrayList<>();
        List list = null;

        // The config is a JSON string kept in SPUtils under CONFIG_ARTICLE, read with an empty
        // default when nothing is stored.
        String str = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        ArticleConfig config = JSON.parseObject(str, ArticleConfig.class);
        Log.e(TAG, "articleConfig: " + config);
        if(config == null || myContext.articleIntent == null || StringUtils.isEmpty(myContext.articleIntent)) return datas;
        // Picks one of five section lists by article type, e.g. "down" takes config.getDown(); any
        // other value leaves list null, and dealData then returns the empty list.
        switch (myContext.articleIntent) {
            case "newcar": list = config.getNewcar(); break;
            case "down": list = config.getDown(); break;
            case "rise": list = config.getRise(); break;
            case "exchange": list = config.getExchange(); break;
            case "car_offer": list = config.getCar_offer(); break;
        }
        datas = dealData(list);
        return datas;
    }

    /**
     * Each element of list is turned back into text with toString and parsed as a JSON array of
     * Cate, and all results are appended in order; e.g. two elements holding 2 and 3 sections give
     * 5 items. A null or empty list adds nothing.
     */
    private List<Cate> dealData(List list){
        if(list != null && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i).toString();
                Log.e(TAG, "dealData: " + str);
                tmps = JSON.parseArray(str, Cate.class);
                for (int j = 0; j<tmps.size(); j++){
                    datas.add(tmps.get(j));
                }
            }
        }
        return datas;
    }

    @Override
    protected void setData() {
        // Fills the shared title bar: the title is the activity's diyTitleName, the right text
        // button opens the preview via subArticle, and the left area finishes the activity.
        tv_title.setText(myContext.diyTitleName);
        rl_left.setVisibility(View.VISIBLE);
        tv_single_right.setText(R.string.preview);
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                subArticle(0);
            }
        });
        rl_left.setOnClickListener(new View.OnClickListener(){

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
        // Saved before any early return so that onActivityResult updates this item.
        currentPosition = position;
        Intent intent = new Intent(myContext, pubArticleAct.class);
        intent.putExtra("PageFrom", TAG);
        int requestCode = 0;
        // An item with no item key is ignored and nothing is launched.
        if(datas.get(position).getItem() == null) return;
        // Series selection is always allowed and is the only page that opens while carSelected is
        // false.
        if(datas.get(position).getItem().equals("select_car")) {
            intent.putExtra("PageTo", "SelectCarFragment");
            requestCode = SELECT_CAR;
            intent.putExtra(Constant.ARTICLE_INTENT, datas.get(position).getItem());
            intent.putExtra(Constant.DIY_TITLE_NAME, datas.get(position).getName());
            startActivityForResult(intent, requestCode); //页面跳转
            return;
        }

        if (!carSelected) {
            ToastUtils.show(myContext, "请先选择车系");
        }else{
            // Maps the item key to the PageTo page name and request code. An item that matches no
            // case still launches pubArticleAct, with request code 0 and no PageTo extra.
            switch (datas.get(position).getItem()){
                case "coupon_down":
                case "coupon_exchange":
                case "coupon_rise":
                    // The three coupon variants share one page and one request code, so the chosen
                    // key is stored under COUPON_TYPE before launch.
                    SPUtils.put(myContext, Constant.COUPON_TYPE, datas.get(position).getItem());
                    intent.putExtra("PageTo", "ArticleCouponFrag");
                    requestCode = COUPON;
                    break;
                case "edit_content":
                    intent.putExtra("PageTo", "EditArticleFragment");
                    requestCode = EDIT_CONTENT;
                    break;
                case "limit":
                    intent.putExtra("PageTo", "ArticleLimitFrag");
                    requestCode = LIMIT;
                    break;
                case "price":
                    intent.putExtra("PageTo", "ConsultTotalPriceFragment");
                    requestCode = PRICE;
                    break;
                case "equip":
                    intent.putExtra("PageTo", "UseEquipmentFragment");
                    requestCode = EQUIP;
                    break;
                case "gift":
                    intent.putExtra("PageTo", "ArticleGiftFrag");
                    requestCode = GIFT;
                    break;
                case "car_photo":
                    intent.putExtra("PageTo", "CarPictureFragment");
                    requestCode = CAR_PHOTO;
                    break;
                case "more_setting":
                    intent.putExtra("PageTo", "ArticleSettingMoreFrag");
                    requestCode = MORE_SETTING;
                    break;
                case "getcar_cycle":
                    intent.putExtra("PageTo", "ArticleGetCarFrag");
                    requestCode = GETCAR_CYCLE;
                    break;
                case "service_after":
                    intent.putExtra("PageTo", "ArticleServiceFrag");
                    requestCode = SERVICE_AFTER;
                    break;
                case "car_price":
                    intent.putExtra("PageTo", "ArticleModelOfferFrag");
                    requestCode = CAR_PRICE;
                    break;
            }
            // Every launched page gets the item key and display name as its article intent and
            // title.
            intent.putExtra(Constant.ARTICLE_INTENT, datas.get(position).getItem());
            intent.putExtra(Constant.DIY_TITLE_NAME, datas.get(position).getName());
            startActivityForResult(intent, requestCode); //页面跳转
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // A preview that returns RESULT_OK closes this activity.
            if (requestCode == PUBLISH && resultCode == myContext.RESULT_OK) {
                myContext.finish();
                return;
            }
            if(resultCode==myContext.RESULT_OK){
                // Found by currentPosition; a result code other than RESULT_OK leaves every item
                // unchanged.
                Cate cate = datas.get(currentPosition);//查询所选的那个item
                if(requestCode==SELECT_CAR){
                    // The series picker returns a Series under "series"; it is stored on the item,
                    // its id is set on biz, and carSelected unlocks the remaining items.
                    Series bean = (Series) data.getSerializableExtra("series");
                    cate.setSeries(bean);
                    biz.setSeriesId(bean.getId());
                    cate.setHasFinished(true);
                    carSelected = true;
                }
                // Every other recognised request code only marks the tapped item finished.
                if(requestCode==COUPON){ //优惠信息
                    cate.setHasFinished(true);
                }
                if(requestCode==EDIT_CONTENT){ //文本编辑
                    cate.setHasFinished(true);
                }
                if(requestCode==LIMIT){ //限时政策
                    cate.setHasFinished(true);
                }
                if(requestCode==PRICE){ //合计优惠
                    cate.setHasFinished(true);
                }
                if(requestCode==EQUIP){ //贵公司的设备
                    cate.setHasFinished(true);
                }
                if(requestCode==GIFT){ //礼物、赠品
                    cate.setHasFinished(true);
                }
                if(requestCode==CAR_PHOTO){ //车系图片
                    cate.setHasFinished(true);
                }
                if(requestCode==MORE_SETTING){ //更多设置
                    cate.setHasFinished(true);
                }
                if(requestCode==GETCAR_CYCLE){ //提车周期
                    cate.setHasFinished(true);
                }
                if(requestCode==SERVICE_AFTER){ //售后服务
                    cate.setHasFinished(true);
                }
                if(requestCode==CAR_PRICE){ //询价条款
                    cate.setHasFinished(true);
                }
                // Hands the updated list back to the adapter so the finished state is shown.
                mAdapter.setDatas(datas);
            }
        }catch(Exception e){
            // Any exception in this handler, such as one from a missing series extra, goes to
            // ExceptionUtil.handle instead of propagating.
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Opens the preview, where the article can be published; position is not used.
     */
    @Override
    public void subArticle(int position) {
        Intent intent = new Intent(myContext, WebviewActivity.class);
        // The URL is SUB_ARTICLE_URL with the article id appended; the same id also goes in the
        // articleId extra.
        intent.putExtra("PageTo", RequestConstant.SUB_ARTICLE_URL + biz.getArticleId());
        intent.putExtra("title", myContext.diyTitleName);
        intent.putExtra("PageFrom", TAG);
        intent.putExtra("articleId", biz.getArticleId());
        // PUBLISH lets onActivityResult close this activity when the preview returns RESULT_OK.
        startActivityForResult(intent, PUBLISH);
        Log.e(TAG, "subArticle: " + RequestConstant.SUB_ARTICLE_URL + biz.getArticleId());
    }
}
