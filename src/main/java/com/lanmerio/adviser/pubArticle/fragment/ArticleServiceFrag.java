/*
 * Edits the after-sales information of one article on three child pages, for warranty and
 * maintenance, loan and insurance, which share one container and are switched by a radio group.
 * When the view is created it builds or recovers the child pages, then asks the server for the
 * saved data. The reply is parsed into the static serviceAfter and copied into the child pages'
 * fields. Submitting reads every child page's inputs into one request, and a successful reply sets
 * RESULT_OK and closes the host activity. Both replies come back through handler, told apart by
 * msg.what.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.pubArticle.bean.ServiceAfter;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 售后服务：保修保养、金融贷款、保险三个子页，读取并提交文章的售后信息
 */
public class ArticleServiceFrag extends BaseFragment {
    public static final String TAG = "ArticleServiceFrag";
    /**
     * Passed to MyHttpRequestCallBack and returned as msg.what, so handler can tell the load reply
     * from the submit reply.
     */
    private final static int FLAG_GET_SERVICE = 1;
    private final static int FLAG_SET_SERVICE = 2;

    /** 已保存的售后信息；子页 ArticleMaintainFrag 通过任一实例读取 */
    private static ServiceAfter serviceAfter;

    /**
     * Host activity, set in onAttach; it supplies the title and is finished on back or after a
     * successful submit.
     */
    pubArticleAct myContext;
    private ArticleMaintainFrag maintainFrag;
    private ArticleLoanFrag loanFrag;
    private ArticleInsuranceFrag insuranceFrag;
    /**
     * Set before the submit request is sent and cleared when its reply arrives or sending throws,
     * so repeated taps send only one request at a time.
     */
    private boolean operationFlag = false;

    public static ArticleServiceFrag newInstance() {
        return new ArticleServiceFrag();
    }

    /**
     * Returns null until a load reply with non-empty data has been parsed.
     */
    public ServiceAfter getServiceAfter() {
        return serviceAfter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity.
        myContext = (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // thisView must be assigned before setData and addListeners, which find their views in it.
        thisView = inflater.inflate(R.layout.frag_article_service, container, false);
        init();
        setData();
        addListeners();
        return thisView;
    }

    @Override
    protected void setData() {
        ((TextView) thisView.findViewById(R.id.tv_title)).setText(myContext.diyTitleName);
        TextView tv_single_right = (TextView) thisView.findViewById(R.id.tv_single_right);
        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setVisibility(View.VISIBLE);
        thisView.findViewById(R.id.rl_left).setVisibility(View.VISIBLE);

        // The field is static and shared by every instance, so it is cleared here to keep an
        // earlier article's data from being returned before this load answers.
        serviceAfter = null;
        List<Fragment> restored = getChildFragmentManager().getFragments();
        // Any count other than three makes fresh pages; the casts below depend on the restored
        // list keeping the add order maintain, loan, insurance.
        if (restored.size() == 3) {
            // A re-created page gets back the three pages its fragment manager restored.
            maintainFrag = (ArticleMaintainFrag) restored.get(0);
            loanFrag = (ArticleLoanFrag) restored.get(1);
            insuranceFrag = (ArticleInsuranceFrag) restored.get(2);
        } else {
            maintainFrag = ArticleMaintainFrag.newInstance();
            loanFrag = ArticleLoanFrag.newInstance();
            insuranceFrag = ArticleInsuranceFrag.newInstance();
            // 三个子页都保留视图，切换时只显示/隐藏，提交时才能读到各自的输入框
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_service, maintainFrag)
                    .add(R.id.fl_service, loanFrag)
                    .add(R.id.fl_service, insuranceFrag)
                    .hide(loanFrag).hide(insuranceFrag)
                    .commit();
        }
        // Runs after the child pages are added, but the transaction commit is asynchronous, so the
        // reply may arrive before their views exist; showServiceAfter checks for that.
        loadData(FLAG_GET_SERVICE);
    }

    @Override
    protected void addListeners() {
        thisView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the host without setting a result.
                myContext.finish();
            }
        });
        ((RadioGroup) thisView.findViewById(R.id.rg_service)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_loan picks the loan page and rb_insurance the insurance page; any other id,
                // the maintenance button included, picks the maintenance page.
                Fragment show = checkedId == R.id.rb_loan ? loanFrag
                        : checkedId == R.id.rb_insurance ? insuranceFrag : maintainFrag;
                // All three are hidden and the chosen one shown in a single transaction, so
                // exactly one page is visible whatever was shown before.
                getChildFragmentManager().beginTransaction().hide(maintainFrag).hide(loanFrag)
                        .hide(insuranceFrag).show(show).commit();
            }
        });
        thisView.findViewById(R.id.tv_single_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!operationFlag) {
                    operationFlag = true;
                    loadData(FLAG_SET_SERVICE);
                }
            }
        });
    }

    /**
     * Any flag other than FLAG_GET_SERVICE is treated as a submit.
     */
    private void loadData(int flag) {
        try {
            if (flag == FLAG_GET_SERVICE) {
                // The load request carries only the article id.
                RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SERVICE_GET_URL, biz, context);
                params.addBodyParameter("article_id", biz.getArticleId());
                x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_GET_SERVICE));
            } else {
                RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SERVICE_SET_URL, biz, context);
                params.addBodyParameter("article_id", biz.getArticleId());
                // Each numeric field is parsed with StringUtils.toInt and sent as the decimal text
                // of the parsed value, not as the raw input.
                params.addBodyParameter("warranty_year", StringUtils.toInt(maintainFrag.et_guatantee_year.getText().toString()) + "");
                params.addBodyParameter("warranty_km", StringUtils.toInt(maintainFrag.et_guatantee_distance.getText().toString()) + "");
                params.addBodyParameter("service_cycle", StringUtils.toInt(maintainFrag.maintainCycle.getText().toString()) + "");
                params.addBodyParameter("oil_cost", StringUtils.toInt(maintainFrag.et_engineoil_price.getText().toString()) + "");
                params.addBodyParameter("oil_three_cost", StringUtils.toInt(maintainFrag.et_enginefilter_price.getText().toString()) + "");
                // The finance company name is sent as typed, without parsing.
                params.addBodyParameter("financial_company", loanFrag.financeName.getText().toString());
                params.addBodyParameter("firstpay_percent", StringUtils.toInt(loanFrag.et_downpayment.getText().toString()) + "");
                params.addBodyParameter("loan_time", StringUtils.toInt(loanFrag.et_time.getText().toString()) + "");
                params.addBodyParameter("monthpay", StringUtils.toInt(loanFrag.financeCycle.getText().toString()) + "");
                // 点选的保险标签优先，否则用输入的保险公司
                params.addBodyParameter("insurance", insuranceFrag.insuranceValue != null
                        ? insuranceFrag.insuranceValue : insuranceFrag.insuranceName.getText().toString());
                params.addBodyParameter("insurance_cost", StringUtils.toInt(insuranceFrag.insurancePrice.getText().toString()) + "");
                x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SET_SERVICE));
            }
        } catch (Exception e) {
            // Any exception while building or sending the request clears the guard so submit can
            // be tried again.
            operationFlag = false;
            ExceptionUtil.handle(e);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (msg.what == FLAG_SET_SERVICE) {
                    // Cleared before the null check, so a submit whose reply map is null still
                    // frees the button.
                    operationFlag = false;
                }
                if (result == null) {
                    return;
                }
                LogUtil.i(TAG, result.toString());
                // errno 1 means success; any other value shows the server's message and changes
                // nothing.
                if (StringUtils.toInt(result.get("errno")) != 1) {
                    ToastUtils.show(context, StringUtils.toString(result.get("message")));
                } else if (msg.what == FLAG_SET_SERVICE) {
                    // RESULT_OK tells the screen that opened this one that the save went through.
                    myContext.setResult(myContext.RESULT_OK);
                    myContext.finish();
                } else if (result.get("data") instanceof Map && !((Map) result.get("data")).isEmpty()) {
                    // The generic map is written back to JSON and read into ServiceAfter, which
                    // maps its keys onto fields by name.
                    serviceAfter = JSON.parseObject(JSON.toJSONString(result.get("data")), ServiceAfter.class);
                    showServiceAfter();
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /** 把读到的售后信息填入三个子页 */
    private void showServiceAfter() {
        // Each page's block is guarded by its first field, since a page whose view is not yet
        // created still has null fields; that page is then skipped.
        if (maintainFrag.et_guatantee_year != null) {
            // Numbers are turned into text, so a warranty of 3 years shows "3".
            maintainFrag.et_guatantee_year.setText(serviceAfter.getWarranty_year() + "");
            maintainFrag.et_guatantee_distance.setText(serviceAfter.getWarranty_km() + "");
            maintainFrag.maintainCycle.setText(serviceAfter.getService_cycle() + "");
            maintainFrag.et_engineoil_price.setText(serviceAfter.getOil_cost() + "");
            maintainFrag.et_enginefilter_price.setText(serviceAfter.getOil_three_cost() + "");
        }
        if (loanFrag.financeName != null) {
            // Text values go through StringUtils.toString before being shown.
            loanFrag.financeName.setText(StringUtils.toString(serviceAfter.getFinancial_company()));
            loanFrag.et_downpayment.setText(serviceAfter.getFirstpay_percent() + "");
            loanFrag.et_time.setText(serviceAfter.getLoan_time() + "");
            loanFrag.financeCycle.setText(serviceAfter.getMonthpay() + "");
        }
        if (insuranceFrag.insuranceName != null) {
            insuranceFrag.insuranceName.setText(StringUtils.toString(serviceAfter.getInsurance()));
            insuranceFrag.insurancePrice.setText(serviceAfter.getInsurance_cost() + "");
        }
    }
}
