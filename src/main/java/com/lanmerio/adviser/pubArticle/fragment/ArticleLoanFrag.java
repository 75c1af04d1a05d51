/*
 * Holds the loan form of the article-publishing activity: four public EditText fields,
 * financeName, et_downpayment, et_time and financeCycle, bound from the inflated loan layout. Its
 * lifecycle calls follow the other article fragments, but setData, updateUI and addListeners are
 * all empty. As a result, the fragment only inflates its layout and exposes these fields.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

public class ArticleLoanFrag extends BaseFragment {
    public static final String TAG = "ArticleLoanFrag";

    pubArticleAct myContext;
    @Bind(R.id.financeName)public EditText financeName;
    @Bind(R.id.et_downpayment)public EditText et_downpayment;
    @Bind(R.id.et_time)public EditText et_time;
    @Bind(R.id.financeCycle)public EditText financeCycle;


    public static ArticleLoanFrag newInstance() {
        ArticleLoanFrag fragment = new ArticleLoanFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a pubArticleAct; with any other host, attaching throws
        // ClassCastException.
        myContext = (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.frag_article_loan, container, false);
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

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void addListeners() {

    }

}
