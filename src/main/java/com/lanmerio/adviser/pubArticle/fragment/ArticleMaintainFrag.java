/*
 * Shows warranty and maintenance values in five editable fields: warranty years and distance,
 * service cycle, and two price fields. onCreateView inflates the layout and calls init and
 * setData; setData is empty here. onActivityCreated then calls updateUI, which takes a
 * ServiceAfter from the object that ArticleServiceFrag.newInstance() returns and copies its values
 * into the fields. The EditText fields are assigned by the matching ViewBinder.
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
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.pubArticle.bean.ServiceAfter;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

public class ArticleMaintainFrag extends BaseFragment {
	public final static String TAG = "ArticleMaintainFrag";
	pubArticleAct myContext;
	/**
	 * Starts as an empty ServiceAfter, but updateUI replaces it and may leave it null.
	 */
	ServiceAfter data = new ServiceAfter();
	@Bind(R.id.et_guatantee_year)
	public EditText et_guatantee_year;

	@Bind(R.id.et_guatantee_distance)
	public EditText et_guatantee_distance;

	@Bind(R.id.maintainCycle)
	public EditText maintainCycle;

	@Bind(R.id.et_engineoil_price)
	public EditText et_engineoil_price;

	@Bind(R.id.et_enginefilter_price)
	public EditText et_enginefilter_price;
	public static ArticleMaintainFrag newInstance() {
		ArticleMaintainFrag myfragment = new ArticleMaintainFrag();
		return myfragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must be a pubArticleAct; any other Context makes this cast throw a
		// ClassCastException.
		myContext = (pubArticleAct) context;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.frag_article_maintain, container, false);
		init();
		setData();
		return thisView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the inflated layout exists when updateUI writes into the
		// fields.
		updateUI();
		addListeners();
	}
	private void updateUI() {
		// Reads the values from the ServiceAfter held by the object
		// ArticleServiceFrag.newInstance() returns, not from this fragment's own state.
		data = ArticleServiceFrag.newInstance().getServiceAfter();
		// On a null result the fields keep whatever the layout gave them; StringUtils.toString
		// turns each value into display text.
		if(data != null) {
			et_guatantee_year.setText(StringUtils.toString(data.getWarranty_year()));
			et_guatantee_distance.setText(StringUtils.toString(data.getWarranty_km()));
			maintainCycle.setText(StringUtils.toString(data.getService_cycle()));
			et_engineoil_price.setText(StringUtils.toString(data.getOil_cost()));
			et_enginefilter_price.setText(StringUtils.toString(data.getOil_three_cost()));
		}
	}
	@Override
	protected void setData() {

	}
	@Override
	protected void addListeners() {

	}

}
