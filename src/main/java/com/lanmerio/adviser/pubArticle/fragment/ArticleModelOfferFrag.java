/*
 * Shows car-model offers for one article, grouped into tabs, lets the user edit them and posts
 * them all back. updateUI starts with an empty list and requests the offers. The handler passes
 * the reply to handleSeriesResult, which keeps the data map keyed by tab title, adds one tab per
 * key and has setRvData put that tab's typed list into carOffers and the adapter. Edits reach the
 * rows of carOffers in two ways: the condition dialog changes them in place, and the other editors
 * open pubArticleAct for a result that onActivityResult writes to one row or to all rows. The
 * title bar's submit posts every list in map; on success the host activity finishes with
 * RESULT_OK. The host must be a pubArticleAct, since onAttach casts to it.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.lanmerio.adviser.common.widget.WheelView;
import com.lanmerio.adviser.pubArticle.adapter.ArticleModelOfferAdapter;
import com.lanmerio.adviser.pubArticle.bean.CarOffer;
import com.lanmerio.adviser.pubArticle.bean.Coupon;
import com.lanmerio.adviser.pubArticle.bean.TotalPrice;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车型报价Fragment
 */
public class ArticleModelOfferFrag extends BaseFragment implements TabLayout.OnTabSelectedListener, ArticleModelOfferAdapter.IClickListener, View.OnClickListener {

    /**
     * COUPON, LIMIT, GIFT and PRICE are request codes for startActivityForResult and tell the
     * editors' results apart in onActivityResult. Their values may equal the FLAG_REQUEST_* values
     * because those travel as handler message codes, which are a separate channel.
     */
    private static final int COUPON = 2;

    private static final int LIMIT = 3;

    private static final int GIFT = 7;

    private static final int PRICE = 5;

    public static final String TAG = "ArticleModelOfferFrag";

    /**
     * Set only in onAttach and used for navigation, toasts, the title and finishing the screen.
     */
    pubArticleAct myContext;
    public static ArticleModelOfferFrag newInstance() {
        ArticleModelOfferFrag fragment = new ArticleModelOfferFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any activity that is not a pubArticleAct throws ClassCastException here.
        myContext =  (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initTablayout runs here, before onActivityCreated sends the first request, so tabLayout
        // exists when the reply adds tabs.
        thisView = inflater.inflate(R.layout.frag_model_offer, container, false);
        init();
        initTablayout(thisView);
        setData();
        return thisView;
    }

    /**
     * Tabs are added later, one per key of the reply's data. Selecting one calls onTabSelected,
     * which switches the list through setRvData.
     */
    private void initTablayout(View thisView) {
        tabLayout = ((TabLayout) thisView.findViewById(R.id.tabService));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnTabSelectedListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
        addListeners();
    }

    @Bind(R.id.btn_condition)
    Button btn_condition;

    @Bind(R.id.btn_coupon)
    Button btn_coupon;

    @Bind(R.id.btn_limit)
    Button btn_limit;

    @Bind(R.id.btn_reset)
    Button btn_reset;

    @Bind(R.id.btn_total_price)
    Button btn_total_price;

    private RecyclerView recyclerView;
    private ArticleModelOfferAdapter mAdapter;

    private void updateUI() {

        // The RecyclerView is found through the activity's view hierarchy, not through thisView.
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_model_offer);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        mAdapter = new ArticleModelOfferAdapter(myContext, this);


        // The list stays empty until the reply arrives; setRvData then replaces both carOffers and
        // the adapter's data.
        carOffers = new ArrayList<>();

        mAdapter.setDatas(carOffers);
        recyclerView.setAdapter(mAdapter);
        // The request is asynchronous; its reply arrives later in handler under
        // FLAG_REQUEST_GETCARPRICE.
        loadData(FLAG_REQUEST_GETCARPRICE);

        btn_condition.setOnClickListener(this);
        btn_coupon.setOnClickListener(this);
        btn_limit.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_total_price.setOnClickListener(this);
    }



    /**
     * The FLAG_REQUEST_* values pick a branch in loadData and are given to MyHttpRequestCallBack
     * with handler. handleMessage matches them as msg.what to route each reply.
     */
    private static final int FLAG_REQUEST_GETCARPRICE = 2;

    private static final int FLAG_REQUEST_SETCARPRICE = 3;

    /**
     * Any flag other than the two handled ones does nothing. An exception thrown while building or
     * sending a request goes to ExceptionUtil, and no request is then made.
     */
    private void loadData(final int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_GETCARPRICE:
                    Log.e(TAG, "loadData: 2");
                    String getUrl = RequestConstant.REQUEST_OFFER_GET_CAR_PRICE;
                    RequestParams getParams = RequestUtils.getRequestParams(getUrl,biz,context);
                    Log.e(TAG, "biz.getArticleId(): "+ biz.getArticleId() );
                    getParams.addBodyParameter(Constant.ARTICLE_ID, biz.getArticleId());
                    x.http().post(getParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_GETCARPRICE));
                    break;
                case FLAG_REQUEST_SETCARPRICE:
                    String setUrl = RequestConstant.REQUEST_OFFER_SET_CAR_PRICE;
                    RequestParams setParams = RequestUtils.getRequestParams(setUrl,biz,context);
                    setParams.addBodyParameter(Constant.ARTICLE_ID, biz.getArticleId());
                    // Every tab's offers are sent; map holds each tab's list with its edits.
                    List<Object> allOffers = new ArrayList<>();
                    // Each value must be a List, or the cast fails and the catch handles it. Tabs
                    // that were shown hold the CarOffer lists put back by setRvData. Tabs never
                    // shown still hold their lists as the reply gave them.
                    for (Object offers : map.values()) {
                        allOffers.addAll((List<Object>) offers);
                    }
                    setParams.addBodyParameter(Constant.PRICE_JSON, JSON.toJSONString(allOffers));
                    x.http().post(setParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SETCARPRICE));
                    break;

            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }

    @Override
    protected void setData() {
        tv_title.setText(myContext.diyTitleName);
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting posts the lists of every tab, not just the shown one;
                // handleSetCarResult deals with the reply.
                loadData(FLAG_REQUEST_SETCARPRICE);
            }
        });

    }

    @Override
    protected void addListeners() {

    }

    @Override
    public void onItemDelete(int positon) {
        ToastUtils.show(myContext, "移除车型成功");
        // carOffers is the same list object that setRvData stored in map, so a removed row is also
        // left out of the next submit.
        carOffers.remove(positon);
        mAdapter.setDatas(carOffers,positon);
    }

    @Override
    public void discountRate(int positon) {
        toCouponRate(false);

    }

    @Override
    public void giveGift(int positon) {
        toGiveGift(false);

    }

    @Override
    public void couponLimit(int positon) {
        toCouponLimit(false);
    }

    @Override
    public void carCondition(int positon) {
        // The dialog edits in place, so the row index is passed straight to it.
        showConditionDialog(positon, false);
    }

    @Override
    public void totalPrice(int positon) {
        toTotalPrice(false);
    }

    private String currentSeriesId;

    /**
     * Starts at 0 and is changed only by onItemClick. It keeps its value across tab switches and
     * deletions.
     */
    private int currentPosition = 0;

    @Override
    public void onItemClick(int position) {
        currentPosition = position;
    }

    TabLayout tabLayout;
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();

        String tabKey = tabLayout.getTabAt(pos).getText().toString();

        setRvData(tabKey);
    }

    /**
     * map holds the reply's data, keyed by tab title. carOffers is the shown tab's list and is the
     * same object as that tab's entry in map. keyset is the key set of map.
     */
    Map<String, Object> map;
    List<CarOffer> carOffers;
    Set<String> keyset;

    /**
     * The value is cast to List<String> without checking its elements, then re-serialised and
     * parsed as CarOffer to get typed objects. The list shown is put back under its key, so edits
     * made under a tab are kept when tabs switch and are sent with the others.
     */
    public void setRvData(String key) {

        List<String> tmp = (List<String>) map.get(key);
        String jsonString = JSON.toJSONString(tmp);
        carOffers = JSON.parseArray(jsonString, CarOffer.class);
        map.put(key, carOffers);
        mAdapter.setDatas(carOffers);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Header buttons open the editors for the whole series (isSeries true), so their results
        // apply to every row of the shown tab. The condition dialog gets position 0 only as a
        // placeholder index.
        switch (v.getId()) {
            case R.id.btn_coupon:
                toCouponRate(true);
                break;
            case R.id.btn_total_price:
                toTotalPrice(true);
                break;
            case R.id.btn_condition:
                showConditionDialog(0, true);
                break;
            case R.id.btn_limit:
                toCouponLimit(true);
                break;
            case R.id.btn_reset:
                // After a reset the response refreshes map but keeps the existing tabs. The list
                // shows the shown tab's new data at once.
                isReload = true;
                // loadData reuses the GET flow; isReload makes handleSeriesResult skip adding
                // tabs.
                loadData(FLAG_REQUEST_GETCARPRICE);
                break;
            default:
                break;
        }
    }

    /**
     * A one-element array, so the anonymous listeners can write to it. It is a field, and
     * onSelected also writes it, so it keeps the last wheel choice even if the dialog is
     * cancelled.
     */
    final String[] carCondition = {"现车充足"};

    /**
     * Wheel items come from R.array.carCondition. OK writes the chosen text to every row when
     * isSeries is true, or else only to the row at position.
     */
    private void showConditionDialog(final int position, final boolean isSeries) {
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_choose_condition, null);
        TextView tv_sex_cancel = (TextView) view.findViewById(R.id.tv_sex_cancel);
        TextView tv_sex_ok = (TextView) view.findViewById(R.id.tv_sex_ok);
        WheelView wv_condition = (WheelView) view.findViewById(R.id.wv_condition);
        List<String> stringList = Arrays.asList(getResources().getStringArray(R.array.carCondition));
        wv_condition.setItems(stringList);
        dialog.setContentView(view);
        // The window is aligned to the bottom, stretched to full width and uses the popup
        // animation style.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.show();
        // Starts at the default literal each time the dialog opens, so pressing OK without moving
        // the wheel applies that default.
        final String[] chosenCondition = {"现车充足"};
        wv_condition.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                chosenCondition[0] = item;
                carCondition[0] = chosenCondition[0];

            }
        });
        tv_sex_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sex_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carCondition[0] = chosenCondition[0];

                Log.e(TAG, "carCondition: " + carCondition[0]);
                if (isSeries) {
                    for (int i = 0; i < carOffers.size(); i++) {
                        carOffers.get(i).setStock_condition(carCondition[0]);
                    }
                } else {
                    carOffers.get(position).setStock_condition(carCondition[0]);
                }

                mAdapter.setDatas(carOffers, position);
                // Setting the adapter again makes the RecyclerView rebind every row, so the new
                // condition shows in every changed row.
                recyclerView.setAdapter(mAdapter);
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens ArticleCouponFrag in a new pubArticleAct only when a coupon type is stored under
     * COUPON_TYPE. With an empty stored value it returns without opening anything. JudgeType
     * (JUDGE_BOTH for the series, JUDGE_ONE for a row) is read back from the result intent in
     * onActivityResult, so the opened page must return it.
     */
    public void toCouponRate(boolean isSeries) {
        Intent intent = new Intent(myContext, pubArticleAct.class);
        intent.putExtra("PageTo", "ArticleCouponFrag");
        intent.putExtra("PageFrom", "ArticleModelOfferFrag");
        String coupon = SPUtils.get(myContext, Constant.COUPON_TYPE, "");
        if (coupon.equals(""))
            return;
        Log.e(TAG, "区分不同的coupon: " + coupon);
        intent.putExtra(Constant.ARTICLE_INTENT, coupon);
        if (isSeries) {
            intent.putExtra(Constant.DIY_TITLE_NAME, "车系现金优惠");
            intent.putExtra("JudgeType", Constant.JUDGE_BOTH);
        } else {
            intent.putExtra(Constant.DIY_TITLE_NAME, "现金优惠");
            intent.putExtra("JudgeType", Constant.JUDGE_ONE);
        }
        startActivityForResult(intent, COUPON);
    }

    /**
     * Same pattern as toCouponRate for ArticleLimitFrag, with the fixed ARTICLE_INTENT value
     * "limit" and no stored-type check.
     */
    public void toCouponLimit(boolean isSeries) {

        Intent intent = new Intent(myContext, pubArticleAct.class);
        intent.putExtra("PageTo", "ArticleLimitFrag");
        intent.putExtra("PageFrom", "ArticleModelOfferFrag");
        intent.putExtra(Constant.ARTICLE_INTENT, "limit");
        if (isSeries) {
            intent.putExtra(Constant.DIY_TITLE_NAME, "车系优惠限制");
            intent.putExtra("JudgeType", Constant.JUDGE_BOTH);
        } else {
            intent.putExtra(Constant.DIY_TITLE_NAME, "优惠限制");
            intent.putExtra("JudgeType", Constant.JUDGE_ONE);
        }

        startActivityForResult(intent, LIMIT);
    }

    /**
     * Same pattern for ArticleGiftFrag; its result is read as the EXTRA_GIFT string.
     */
    public void toGiveGift(boolean isSeries) {
        Intent intent = new Intent(myContext, pubArticleAct.class);
        intent.putExtra("PageTo", "ArticleGiftFrag");
        intent.putExtra("PageFrom", "ArticleModelOfferFrag");
        intent.putExtra(Constant.ARTICLE_INTENT, "gift");
        if (isSeries) {
            intent.putExtra(Constant.DIY_TITLE_NAME, "车系赠送礼包");
            intent.putExtra("JudgeType", Constant.JUDGE_BOTH);
        } else {
            intent.putExtra(Constant.DIY_TITLE_NAME, "赠送礼包");
            intent.putExtra("JudgeType", Constant.JUDGE_ONE);
        }
        startActivityForResult(intent, GIFT);
    }

    /**
     * Same pattern for ConsultTotalPriceFragment; its result comes back as a serialized
     * TotalPrice.
     */
    public void toTotalPrice(boolean isSeries) {
        Intent intent = new Intent(myContext, pubArticleAct.class);
        intent.putExtra("PageTo", "ConsultTotalPriceFragment");
        intent.putExtra("PageFrom", "ArticleModelOfferFrag");
        intent.putExtra(Constant.ARTICLE_INTENT, "price");
        if (isSeries) {
            intent.putExtra(Constant.DIY_TITLE_NAME, "车系参考总价");
            intent.putExtra("JudgeType", Constant.JUDGE_BOTH);
        } else {
            intent.putExtra(Constant.DIY_TITLE_NAME, "参考总价");
            intent.putExtra("JudgeType", Constant.JUDGE_ONE);
        }
        startActivityForResult(intent, PRICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == myContext.RESULT_OK) {
                CarOffer offer = carOffers.get(currentPosition);
                if (requestCode == COUPON) {
                    String coupon = data.getStringExtra(Constant.EXTRA_COUPON);
                    Log.e(TAG, "onActivityResult: " + coupon);
                    // Under JUDGE_BOTH the same parsed list object is given to every row.
                    List<Coupon> coupons = JSON.parseArray(coupon, Coupon.class);
                    Log.e(TAG, "coupons: " + coupons);

                    String type = data.getStringExtra("JudgeType");
                    Log.e(TAG, "type: " + type);
                    // A result without JudgeType makes equals throw; the catch handles it, and no
                    // row is changed.
                    if (type.equals(Constant.JUDGE_BOTH)) {
                        for (int i = 0; i < carOffers.size(); i++) {
                            carOffers.get(i).setCoupons(coupons);
                        }
                    } else {
                        carOffers.get(currentPosition).setCoupons(coupons);
                    }
                }
                if (requestCode == LIMIT) {
                    String limit = data.getStringExtra(Constant.EXTRA_LIMIT);
                    String type = data.getStringExtra("JudgeType");
                    Log.e(TAG, "type: " + type);

                    if (type.equals(Constant.JUDGE_BOTH)) {
                        for (int i = 0; i < carOffers.size(); i++) {
                            carOffers.get(i).setLimit(limit);
                        }
                    } else {
                        carOffers.get(currentPosition).setLimit(limit);
                    }
                }
                if (requestCode == PRICE) {
                    TotalPrice totalPrice = (TotalPrice) data.getSerializableExtra(Constant.EXTRA_TOTAL_PRICE);
                    Log.e(TAG, "onActivityResult: " + totalPrice);

                    String type = data.getStringExtra("JudgeType");
                    Log.e(TAG, "type: " + type);

                    // Copies seven fields from the returned TotalPrice: commercial and compulsory
                    // insurance, license price, total, insurance discount, other price and
                    // purchase tax.
                    if (type.equals(Constant.JUDGE_BOTH)) {
                        for (int i = 0; i < carOffers.size(); i++) {
                            carOffers.get(i).setCommercial_insurance(totalPrice.getCommercial_insurance());
                            carOffers.get(i).setCompulsory_insurance(totalPrice.getCompulsory_insurance());
                            carOffers.get(i).setLicense_price(totalPrice.getLicense_price());
                            carOffers.get(i).setTotalPrice(totalPrice.getTotalPrice());
                            carOffers.get(i).setInsurance_discount(totalPrice.getInsurance_discount());
                            carOffers.get(i).setOther_price(totalPrice.getOther_price());
                            carOffers.get(i).setPurchase_tax(totalPrice.getPurchase_tax());
                        }
                    } else {
                        carOffers.get(currentPosition).setCommercial_insurance(totalPrice.getCommercial_insurance());
                        carOffers.get(currentPosition).setCompulsory_insurance(totalPrice.getCompulsory_insurance());
                        carOffers.get(currentPosition).setLicense_price(totalPrice.getLicense_price());
                        carOffers.get(currentPosition).setTotalPrice(totalPrice.getTotalPrice());
                        carOffers.get(currentPosition).setInsurance_discount(totalPrice.getInsurance_discount());
                        carOffers.get(currentPosition).setOther_price(totalPrice.getOther_price());
                        carOffers.get(currentPosition).setPurchase_tax(totalPrice.getPurchase_tax());

                    }
                }
                if (requestCode == GIFT) {
                    String giftId = data.getStringExtra(Constant.EXTRA_GIFT);

                    Log.e(TAG, "giftId: " + giftId);

                    String type = data.getStringExtra("JudgeType");

                    Log.e(TAG, "type: " + type);

                    if (type.equals(Constant.JUDGE_BOTH)) {
                        for (int i = 0; i < carOffers.size(); i++) {
                            carOffers.get(i).setGift(giftId);
                        }
                    } else {
                        carOffers.get(currentPosition).setGift(giftId);
                    }
                }
            }
            // Runs for every result code, including cancellation, as long as nothing above threw.
            mAdapter.setDatas(carOffers);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private boolean isReload = false;

    private Map<String, Object> seriesResult;
    private Map<String, Object> setCarPriceResult;

    private List<String> tabTitles;

    /**
     * A Handler created without a Looper uses the looper of the thread that creates the fragment,
     * so replies are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case FLAG_REQUEST_GETCARPRICE:
                        // A null reply object is skipped, and the screen stays as it was.
                        seriesResult = (Map<String, Object>) msg.obj;
                        if (seriesResult != null) {
                            LogUtil.i(TAG, seriesResult.toString());
                            handleSeriesResult();
                        }
                        break;
                    case FLAG_REQUEST_SETCARPRICE:
                        setCarPriceResult = (Map<String, Object>) msg.obj;
                        if (setCarPriceResult != null) {
                            LogUtil.i(TAG, setCarPriceResult.toString());
                            handleSetCarResult();
                        }
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * errno 1 means the server accepted the call. Then, if data is true, the activity returns
     * RESULT_OK and finishes; if data is false, nothing happens. Any other errno shows the
     * server's message. A data value that is missing or not a Boolean makes the unboxing cast
     * throw, and the catch handles it.
     */
    private void handleSetCarResult() {
        try {
            if (setCarPriceResult != null) {
                int errno = StringUtils.toInt(setCarPriceResult.get("errno"));
                String message = StringUtils.toString(setCarPriceResult.get("message"));
                if (errno == 1) {
                    boolean data = (boolean) setCarPriceResult.get("data");
                    if(data){
                        Intent intent = new Intent();
                        myContext.setResult(myContext.RESULT_OK,intent);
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

    /**
     * On errno 1 the data map becomes map, and its keys become tab titles in the map's iteration
     * order. Any other errno shows the server's message, and map is left as it was.
     */
    private void handleSeriesResult() {
        try {
            if (seriesResult != null) {
                int errno = StringUtils.toInt(seriesResult.get("errno"));
                String message = StringUtils.toString(seriesResult.get("message"));
                if (errno == 1) {
                     map = (Map<String, Object>) seriesResult.get("data");
                    Log.e(TAG, "handleSeriesResult: " + map);
                    keyset = map.keySet();
                    // tabs are only built on the first load, not after a reset
                    if(!isReload) {
                        // Each pass adds a tab and then loads tab 0's list. With keys A and B: add
                        // A, show A; add B, show A again. The first tab is shown when the loop
                        // ends.
                        for (String key : keyset) {
                            tabLayout.addTab(tabLayout.newTab().setText(key));
                            String tabKey = tabLayout.getTabAt(0).getText().toString();
                            setRvData(tabKey);

                        }
                    } else {
                        // A reset shows the shown tab's offers as the server now has them.
                        setRvData(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString());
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
     * These header views and the action buttons above are assigned by
     * ArticleModelOfferFrag$$ViewBinder.bind and set to null by its unbind.
     */
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.rl_left)
    RelativeLayout rl_left;

    @Bind(R.id.tv_left)
    TextView tv_left;

    @Bind(R.id.iv_left)
    ImageView iv_left;

    @Bind(R.id.rl_right)
    RelativeLayout rl_right;

    @Bind(R.id.tv_single_right)
    TextView tv_single_right;
}
