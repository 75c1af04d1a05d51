/*
 * Lets the user view and set the reference total price of an article. Choice lists for purchase
 * tax and two insurance kinds come from the cached article config, and the saved values for the
 * article are requested and filled into the form. Insurance options are picked in a bottom wheel
 * dialog, purchase tax by tapping a chip, and three typed amounts are summed on every edit.
 * Network results arrive as handler messages routed to the two handle methods. On confirm the
 * values are either returned to the host in a result intent or posted to the server, with
 * operationFlag blocking repeat taps.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.JsonTool;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.WheelView;
import com.lanmerio.adviser.common.widget.WordWrapView;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.lanmerio.adviser.pubArticle.bean.TotalPrice;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as focus listener and text watcher for all three amount fields, so one set of callbacks
 * serves them by checking the view id or by recomputing the total.
 */
public class ConsultTotalPriceFragment extends BaseFragment implements View.OnFocusChangeListener, TextWatcher {

    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_single_right)
    TextView tvSingleRight;


    @Bind(R.id.tv_force_insurance_state)
    TextView tvForceInsuranceState;
    @Bind(R.id.rl_force_insurance)
    RelativeLayout rlForceInsurance;
    @Bind(R.id.tv_commerce_insurance_state)
    TextView tvCommerceInsuranceState;
    @Bind(R.id.rl_commerce_insurance)
    RelativeLayout rlCommerceInsurance;
    @Bind(R.id.et_insurance)
    EditText etInsurance;
    @Bind(R.id.et_card)
    EditText etCard;
    @Bind(R.id.et_other)
    EditText etOther;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;


    /**
     * Used both as the request selector in loadData and as msg.what for the matching response, so
     * each value must stay unique.
     */
    private static final int FLAG_REQUEST_CONSULT_TOTAL_PRICE = 1;
    private static final int FLAG_REQUEST_SET_TOTAL_PRICE = 2;
    /**
     * Host activity, set in onAttach; it supplies the title, page origin, judge type, and the
     * setResult and finish calls.
     */
    pubArticleAct myContext;


    public static final String TAG = "ConsultTotalPriceFragment";
    /**
     * Choice lists from the cached config; each entry is a map read by its name and value keys.
     * They stay null if no config string is cached or it does not parse.
     */
    private List<Map<String, Object>> purchase_tax;
    private List<Map<String, Object>> compulsory_insurance;
    private List<Map<String, Object>> commercial_insurance;
    private List<Cate> datas;
    private List<Cate> cates = new ArrayList<>();
    /**
     * Reused for each return to the host; its fields are overwritten just before it is put in the
     * result intent.
     */
    TotalPrice totalPrice = new TotalPrice();
    /**
     * Selected insurance options as strings; they start at "0" and are sent as-is if neither the
     * server load nor the wheel dialog changed them.
     */
    private String compulsoryValue = "0";
    private String commercialValue = "0";
    private int totalPriceValue = 0;


    @Bind(R.id.wwv_purchase)
    WordWrapView wwv_purchase;


    /**
     * 获取总价参考信息
     */
    private Map<String, Object> getTotalPriceResult;
    /**
     * 设置总价参考信息
     */
    private Map<String, Object> setTotalPriceResult;

    /**
     * Dispatches on msg.what to the result method for that request. A null msg.obj is stored but
     * not handled, and any exception during handling goes to ExceptionUtil.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_CONSULT_TOTAL_PRICE: {
                        // The response map is kept in a field because handleGetTotalPriceResult
                        // reads it from there rather than taking a parameter.
                        getTotalPriceResult = (Map<String, Object>) msg.obj;
                        if (getTotalPriceResult != null) {
                            LogUtil.i(TAG, getTotalPriceResult.toString());
                            handleGetTotalPriceResult();
                        }
                    }
                    break;
                    case FLAG_REQUEST_SET_TOTAL_PRICE: {
                        setTotalPriceResult = (Map<String, Object>) msg.obj;
                        // A failed request frees the confirm button too.
                        operationFlag = false;
                        if (setTotalPriceResult != null) {
                            LogUtil.i(TAG, setTotalPriceResult.toString());
                            handleSetTotalPriceResult();
                        }
                    }
                    break;
                    default: {
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    /**
     * Text amounts as last read from the edit fields on confirm or from the server; these are what
     * the set request sends.
     */
    private String insurance_discount = "0";
    private String license_price = "0";
    private String other_price = "0";

    public ConsultTotalPriceFragment() {
        // Required empty public constructor
    }

    public static ConsultTotalPriceFragment newInstance() {
        ConsultTotalPriceFragment fragment = new ConsultTotalPriceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // thisView is held by BaseFragment; binding here fills every @Bind field before
        // onActivityCreated uses them.
        thisView = inflater.inflate(R.layout.fragment_consult_total_price, container, false);
        ButterKnife.bind(this, thisView);
        return thisView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be pubArticleAct; any other activity throws
        // ClassCastException on attach.
        myContext = (pubArticleAct) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setData uses the views bound in onCreateView and starts the load, then
        // addListeners wires the clicks.
        this.init();
        this.setData();
        this.addListeners();
    }


    @Override
    protected void setData() {
        try {
            rlLeft.setVisibility(View.VISIBLE);
            tvTitle.setText(myContext.diyTitleName);
            tvSingleRight.setVisibility(View.VISIBLE);
            tvSingleRight.setText("确定");
            // The config lists must be present before the load result arrives, because
            // handleGetTotalPriceResult calls initView, which indexes into them; reading the cache
            // first and synchronously ensures that.
            getCacheConfig();
            loadData(FLAG_REQUEST_CONSULT_TOTAL_PRICE);
            // The focus listeners clear a lone "0", and the text watchers keep the total label in
            // step; all three fields share this fragment as both.
            etInsurance.setOnFocusChangeListener(this);
            etCard.setOnFocusChangeListener(this);
            etOther.setOnFocusChangeListener(this);
            etInsurance.addTextChangedListener(this);
            etCard.addTextChangedListener(this);
            etOther.addTextChangedListener(this);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving through the back area finishes without setting a result.
                    myContext.finish();
                }
            });
            tvSingleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // operationFlag is raised before validating and lowered again on every failed
                    // check, so only a request actually sent keeps the button locked until its
                    // response.
                    if(!operationFlag){
                        operationFlag = true;
                        // Checks run in a fixed order (purchase tax, insurance discount, licence
                        // fee, other fee) and stop at the first empty one with a toast.
                        // purchase_taxValue starts null, so it must have been filled by the server
                        // load or a chip tap.
                        if (StringUtils.isEmpty(purchase_taxValue)) {
                            ToastUtils.show(context, "请选择购置税");
                            operationFlag = false;
                        } else {
                            insurance_discount = etInsurance.getText().toString();
                            if (StringUtils.isEmpty(insurance_discount)) {
                                ToastUtils.show(context, "请填写保险优惠");
                                operationFlag = false;
                            } else {
                                license_price = etCard.getText().toString();
                                if (StringUtils.isEmpty(license_price)) {
                                    ToastUtils.show(context, "请填写上牌费用");
                                    operationFlag = false;
                                } else {
                                    other_price = etOther.getText().toString();
                                    if (StringUtils.isEmpty(other_price)) {
                                        ToastUtils.show(context, "请填写其他费用");
                                        operationFlag = false;
                                    } else {
                                        //分发交互
                                        if(myContext.mPageFrom.equals("ArticleModelOfferFrag")){
                                            Intent intent = new Intent();
                                            totalPrice.setCommercial_insurance(StringUtils.toInt(commercialValue));
                                            totalPrice.setCompulsory_insurance(StringUtils.toInt(compulsoryValue));
                                            totalPrice.setInsurance_discount(StringUtils.toInt(insurance_discount));
                                            totalPrice.setLicense_price(StringUtils.toInt(license_price));
                                            totalPrice.setOther_price(StringUtils.toInt(other_price));
                                            totalPrice.setPurchase_tax(StringUtils.toInt(purchase_taxValue));
                                            totalPrice.setTotalPrice(getTotalPriceValue());
                                            intent.putExtra(Constant.EXTRA_TOTAL_PRICE, totalPrice);
                                            intent.putExtra("JudgeType", myContext.mJudgeType);
                                            myContext.setResult(Activity.RESULT_OK, intent);
                                            myContext.finish();
                                        }else{
                                            // Otherwise the values are posted, and operationFlag
                                            // stays true until the handler receives the response.
                                            loadData(FLAG_REQUEST_SET_TOTAL_PRICE);
                                        }

                                    }
                                }

                            }

                        }
                    }

                }
            });
            rlForceInsurance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 1 tells the dialog to write the compulsory choice, and 2 the commercial
                    // one.
                    showInsuranceDialog(compulsory_insurance, 1);

                }
            });
            rlCommerceInsurance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInsuranceDialog(commercial_insurance, 2);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressLint("LongLogTag")
    private void getCacheConfig() {
        // When no config is stored, the "" default is returned and isEmpty skips parsing, leaving
        // the lists as they were.
        String configStr = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        if (!StringUtils.isEmpty(configStr)) {
            Map<String, Object> configObj = JsonTool.getMapObject(configStr);
            if (configObj != null) {
                // The price sub-map is expected to hold the three lists under the keys read below.
                Map<String, Object> price = (Map<String, Object>) configObj.get(Constant.CONSULT_TOTAL_PRICE_INSURANCE);
                commercial_insurance = (List<Map<String, Object>>) price.get("commercial_insurance");
                compulsory_insurance = (List<Map<String, Object>>) price.get("compulsory_insurance");
                purchase_tax = (List<Map<String, Object>>) price.get("purchase_tax");
            }
        }

    }


    //获取或设置总价参考
    private void loadData(int flag) {
        try {
            RequestParams params;
            // Both requests identify the article by biz.getArticleId(); the set request also sends
            // the six current values as strings. The flag passed with handler to
            // MyHttpRequestCallBack is the msg.what that handleMessage switches on.
            switch (flag) {
                case FLAG_REQUEST_CONSULT_TOTAL_PRICE: {
                    String url = RequestConstant.REQUEST_GET_PRICE_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CONSULT_TOTAL_PRICE));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, url));
                }
                break;
                case FLAG_REQUEST_SET_TOTAL_PRICE: {
                    String url = RequestConstant.REQUEST_SET_PRICE_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    params.addBodyParameter("purchase_tax", purchase_taxValue);
                    params.addBodyParameter("compulsory_insurance", compulsoryValue);
                    params.addBodyParameter("commercial_insurance", commercialValue);
                    params.addBodyParameter("insurance_discount", insurance_discount);
                    params.addBodyParameter("license_price", license_price);
                    params.addBodyParameter("other_price", other_price);
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SET_TOTAL_PRICE));

                }
                break;
                default:
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleGetTotalPriceResult() {
        try {
            if (getTotalPriceResult != null) {
                // errno 1 is treated as success; any other value shows the server's message as a
                // toast.
                int errno = StringUtils.toInt(getTotalPriceResult.get("errno"));
                String message = StringUtils.toString(getTotalPriceResult.get("message"));
                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) getTotalPriceResult.get("data");
                    if (data != null) {
                        // Server values replace the defaults and any earlier input before initView
                        // copies them into the views.
                        commercialValue = StringUtils.toString(data.get("commercial_insurance"));
                        compulsoryValue = StringUtils.toString(data.get("compulsory_insurance"));
                        insurance_discount = StringUtils.toString(data.get("insurance_discount"));
                        license_price = StringUtils.toString(data.get("license_price"));
                        other_price = StringUtils.toString(data.get("other_price"));
                        purchase_taxValue = StringUtils.toString(data.get("purchase_tax"));
                        initView();
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleSetTotalPriceResult() {
        try {
            if (setTotalPriceResult != null) {
                int errno = StringUtils.toInt(setTotalPriceResult.get("errno"));
                String message = StringUtils.toString(setTotalPriceResult.get("message"));
                if (errno == 1) {
                    // Success returns RESULT_OK with no data, unlike the intent-based return used
                    // when the host is the offer page.
                    myContext.setResult(Activity.RESULT_OK);
                    myContext.finish();
                } else {
                    ToastUtils.show(context, message);
                    operationFlag = false;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @SuppressLint("LongLogTag")
    private void initView() {
        // The insurance values are used as list positions: a compulsoryValue of "1" shows the name
        // of the second compulsory_insurance entry.
        String compulsoryName = (String) compulsory_insurance.get(StringUtils.toInt(compulsoryValue)).get("name");
        String commercialName = (String) commercial_insurance.get(StringUtils.toInt(commercialValue)).get("name");
        tvForceInsuranceState.setText(compulsoryName);
        tvCommerceInsuranceState.setText(commercialName);
        // Setting these texts fires onTextChanged, so the total label is refreshed from the loaded
        // values.
        etInsurance.setText(insurance_discount);
        etCard.setText(license_price);
        etOther.setText(other_price);
        Log.e(TAG, "initView: " + "购置税");


        // Each purchase-tax entry becomes a Cate holding its name and value as strings.
        final List<Cate> purchase = new ArrayList<>();
        for (int i = 0; i < purchase_tax.size(); i++) {
            Cate cate = new Cate();
            cate.setName(StringUtils.toString(purchase_tax.get(i).get("name")));
            cate.setValue(StringUtils.toString(purchase_tax.get(i).get("value")));
            purchase.add(cate);
        }


        // One text chip per entry is appended to wwv_purchase; its colour comes from a state
        // selector, so the disabled state marks the chosen chip.
        for (int i = 0; i < purchase.size(); i++) {
            final TextView textView = new TextView(myContext);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_word_wrap_text_color));
            String name = purchase.get(i).getName();
            textView.setText(name);
            wwv_purchase.addView(textView);
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-enabling every child and then disabling the tapped one leaves exactly one
                    // chip marked, and its value becomes purchase_taxValue. For example, tapping
                    // the third chip stores purchase.get(2).getValue().
                    for (int i = 0; i < wwv_purchase.getChildCount(); i++) {
                        wwv_purchase.getChildAt(i).setEnabled(true);
                    }
                    purchase_taxValue = purchase.get(finalI).getValue();
                    textView.setEnabled(false);
                    LogUtil.i(TAG, "purchase_taxValue = " + purchase_taxValue);
                }
            });


        }
    }

    /**
     * Reuses the wheel layout with cancel and OK buttons, listing the entries' names in list order
     * at the bottom of the screen at full width.
     */
    private void showInsuranceDialog(final List<Map<String, Object>> list, final int flag) {
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_choose_sex, null);
        TextView tv_sex_cancel = (TextView) view.findViewById(R.id.tv_sex_cancel);
        TextView tv_sex_ok = (TextView) view.findViewById(R.id.tv_sex_ok);
        WheelView wv_sex = (WheelView) view.findViewById(R.id.wv_sex);

        final List<String> strs = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            strs.add((String) list.get(i).get("name"));
        }
        wv_sex.setItems(strs);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();
        // Until the wheel reports a selection, OK applies the first entry.
        final String[] tempValue = {(String) list.get(0).get("value")};
        final String[] tempName = {(String) list.get(0).get("name")};
        wv_sex.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The wheel's selectedIndex is taken as one past the list position, so index 1
                // maps to list.get(0).
                tempValue[0] = (String) list.get(selectedIndex - 1).get("value");
                tempName[0] = (String) list.get(selectedIndex - 1).get("name");
            }
        });
        tv_sex_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only OK writes back: flag 1 updates compulsoryValue and its label, and any other flag
        // updates the commercial pair; cancel leaves both unchanged.
        tv_sex_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (flag == 1) {
                    compulsoryValue = tempValue[0];
                    tvForceInsuranceState.setText(tempName[0]);
                } else {
                    commercialValue = tempValue[0];
                    tvCommerceInsuranceState.setText(tempName[0]);
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views through the binder's unbind, which sets every @Bind field to
        // null.
        ButterKnife.unbind(this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A field holding exactly "0" is emptied when it gains focus, so typing replaces it; the
        // resulting text change recomputes the total with the empty field counted as 0.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.et_insurance: {
                    if (etInsurance.getText().toString().equals("0")) {
                        etInsurance.setText("");
                    }
                }

                break;
                case R.id.et_card: {
                    if (etCard.getText().toString().equals("0")) {
                        etCard.setText("");
                    }
                }

                break;
                case R.id.et_other: {
                    if (etOther.getText().toString().equals("0")) {
                        etOther.setText("");
                    }
                }

                break;
                default:
            }
        }
    }

    /**
     * 防止重复点击确定
     */
    private boolean operationFlag = false;

    /**
     * Sums the three typed amounts straight from the edit fields, not from the string fields of
     * the same names, which the locals here shadow and leave unchanged. An empty field counts as
     * 0, so "500", "" and "200" give 700. The result is also stored in totalPriceValue and in the
     * insurance, license and other fields.
     */
    public int getTotalPriceValue() {

        String insurance_discount = etInsurance.getText().toString();
        String license_price = etCard.getText().toString();
        String other_price = etOther.getText().toString();

        if (StringUtils.isEmpty(insurance_discount)) {
            insurance = 0;
        } else {
            insurance = StringUtils.toInt(insurance_discount);
        }
        if (StringUtils.isEmpty(license_price)) {
            license = 0;
        } else {
            license = StringUtils.toInt(license_price);
        }
        if (StringUtils.isEmpty(other_price)) {
            other = 0;
        } else {
            other = StringUtils.toInt(other_price);
        }
        totalPriceValue = insurance + license + other;
        return totalPriceValue;
    }

    /**
     * 购置税
     */
    private String purchase_taxValue;
    /**
     * Scratch values written by getTotalPriceValue on each call.
     */
    int insurance;
    int license;
    int other = 0;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for edits in any of the three fields, including setText from code, so the label
        // is refreshed after each change.
        tvTotalPrice.setText(StringUtils.toString(getTotalPriceValue()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
