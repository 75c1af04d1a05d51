/*
 * Shows the insurance entry form of the article-publishing activity: a wrap layout of tappable
 * insurer tags, plus name and price fields. The insurer list comes from a cached article config,
 * which getCacheConfig reads only when the activity's articleIntent is "service_after".
 * onCreateView inflates the layout, runs the base init and then setData, which builds one tag per
 * cached entry. onActivityCreated then wires the chooser icon to a bottom dialog that lists the
 * same entries. Tapping a tag stores its text in the public insuranceValue, and choosing a dialog
 * row writes the insurer into the public insuranceName field.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.WordWrapView;
import com.lanmerio.adviser.entitiy.ServiceAfterConfig;
import com.lanmerio.adviser.pubArticle.adapter.ChooseTitleAdapter;
import com.lanmerio.adviser.pubArticle.bean.ArticleConfig;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;

public class ArticleInsuranceFrag extends BaseFragment {
    public static final String TAG = "ArticleInsuranceFrag";

    /**
     * titles feeds the chooser dialog and strings feeds the tag row; each is filled by its own
     * getCacheConfig call.
     */
    List<String> titles;
    List<String> strings;

    pubArticleAct myContext;
    @Bind(R.id.wwv_insurance)WordWrapView wwv_insurance;
    @Bind(R.id.insuranceName)public EditText insuranceName;
    @Bind(R.id.insurancePrice)public EditText insurancePrice;
    String insurancePriceValue = "";
    String insuranceNameValue = "";
    /**
     * Text of the most recently tapped tag; it stays null until a tag is tapped.
     */
    public String insuranceValue;
    // 选择类型
    @Bind(R.id.iv_chooose_insurance)public ImageView iv_chooose_insurance;
    private ChooseTitleAdapter chooseTitleAdapter;
    /**
     * Holds the list from the latest getCacheConfig call, because each call replaces it.
     */
    private List<String> datas;


    public static ArticleInsuranceFrag newInstance() {
        ArticleInsuranceFrag fragment = new ArticleInsuranceFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a pubArticleAct; getCacheConfig later reads its
        // articleIntent.
        myContext = (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setData adds children to wwv_insurance, so it runs only after the layout has been
        // inflated.
        thisView = inflater.inflate(R.layout.frag_article_insurance, container, false);
        init();
        setData();
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateUI only attaches the chooser-icon click handler; addListeners is empty in this
        // fragment.
        updateUI();
        addListeners();
    }

    private void updateUI() {
        iv_chooose_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTitleDialog();
            }
        });
    }

    @Override
    protected void setData() {
        titles = getCacheConfig();
        strings = getCacheConfig();
        // One TextView per cached insurer; an empty list leaves the wrap layout with no tags.
        for (final String item : strings) {
            final TextView textView = new TextView(myContext);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_word_wrap_text_color));
            textView.setText(item);
            wwv_insurance.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-enables every tag and then disables the tapped one, so only the current
                    // choice is disabled. For example, tapping the second of three tags leaves
                    // tags 1 and 3 enabled and tag 2 disabled.
                    for (int j = 0; j < wwv_insurance.getChildCount(); j++) {
                        wwv_insurance.getChildAt(j).setEnabled(true);
                    }
                    insuranceValue = item;
                    textView.setEnabled(false);
                    LogUtil.i(TAG,"insuranceValue = " + insuranceValue);
                }
            });

        }
    }

    /**
     * 从缓存中读配置信息
     * @return
     */
    private  List<String> getCacheConfig(){
        // Starting from a new empty list means callers get an empty list rather than null when
        // nothing matches.
        datas = new ArrayList<>();
        // An empty string is the default when nothing is cached; fastjson parses an empty string
        // to null, which the check below treats as no config.
        String data = SPUtils.get(myContext,Constant.CONFIG_ARTICLE,"");
        Log.e(TAG, "updateUI: " + data);
        ArticleConfig article = JSON.parseObject(data,ArticleConfig.class);
        // Only the "service_after" intent fills the list. No cached config or a null, empty or
        // other intent returns an empty list.
        if(article != null && myContext.articleIntent !=null && !StringUtils.isEmpty(myContext.articleIntent)  ){
            switch (myContext.articleIntent){
                case "service_after": // 售后
                    // The service_after field is itself a JSON string, parsed a second time; the
                    // insurance list of the result becomes the returned list.
                    ServiceAfterConfig serviceAfterConfig = JSON.parseObject(article.getService_after(),ServiceAfterConfig.class);
                    datas = serviceAfterConfig.getInsurance();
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

    /**
     * 选择保险公司dialog
     */
    private void showChooseTitleDialog() {
        // Builds a full-width dialog anchored to the bottom of the screen from the car-type
        // chooser layout, sets its heading to the insurer prompt and fills its rows from titles.
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_choose_car_type, null);
        TextView tv_car_series = (TextView) view.findViewById(R.id.tv_car_series);
        ListView lv_car_type = (ListView) view.findViewById(R.id.lv_car_type);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();
        tv_car_series.setText("选择保险公司");
        chooseTitleAdapter = new ChooseTitleAdapter(context, titles);
        lv_car_type.setAdapter(chooseTitleAdapter);

        // A one-element array lets the anonymous listeners update the chosen row; -1 means no row
        // has been tapped yet.
        final int[] mPosition = {-1};
        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap highlights the row in the adapter, then at once fills insuranceName
                // with that title and closes the dialog.
                mPosition[0] = position;
                chooseTitleAdapter.setCurrentSelectedPosition(position);
                chooseTitleAdapter.notifyDataSetChanged();
                if (mPosition[0] == -1) {
                    ToastUtils.show(context, "请选择保险公司");
                } else {
                    insuranceName.setText(titles.get(mPosition[0]));
                    insuranceName.requestFocus();
                    dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing confirm before any row tap shows the prompt toast and keeps the dialog
                // open; otherwise confirm fills the name field just as a row tap does.
                if (mPosition[0] == -1) {
                    ToastUtils.show(context, "请选择保险公司");
                } else {
                    insuranceName.setText(titles.get(mPosition[0]));
                    insuranceName.requestFocus();
                    dialog.dismiss();
                }

            }
        });
    }
}
