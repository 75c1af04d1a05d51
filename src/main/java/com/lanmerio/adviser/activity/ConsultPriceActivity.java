/*
 * Hosts the consult price screen, a ViewPager with two fragment pages, WaitForShowPriceFragment
 * then HasShownPriceFragment, paired with a SlidingTabLayout whose titles come from the
 * consult_price_titles string array. onCreate sets the layout, calls init, then setData builds the
 * fragments, adapter and tabs, and addListeners wires the back area.
 */
package com.lanmerio.adviser.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.ConsultPriceAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.fragment.HasShownPriceFragment;
import com.lanmerio.adviser.fragment.WaitForShowPriceFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ConsultPriceActivity extends BaseActivity {

    public static final String TAG = "ConsultPriceActivity";
    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @ViewInject(R.id.vp_consult_price)
    ViewPager vpConsultPrice;
    /**
     * List order sets page order, and titles are matched to pages by index, so reordering here
     * also needs the title array reordered.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private ConsultPriceAdapter vpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // setData reads the injected view fields, so the layout is set before it.
            setContentView(R.layout.activity_consult_price);
            init();

            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            rlLeft.setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(R.string.consult_price));

            mFragments.add(new WaitForShowPriceFragment());
            mFragments.add(new HasShownPriceFragment());

            vpAdapter = new ConsultPriceAdapter(getSupportFragmentManager(), mFragments);
            vpConsultPrice.setAdapter(vpAdapter);
            // setViewPager links tabs and pager so tapping a tab and swiping stay in step; the
            // first title labels the first fragment.
            slidingTabLayout.setViewPager(vpConsultPrice
                    , getResources().getStringArray(R.array.consult_price_titles));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // The whole left area, not only a text view, closes the screen.
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int i) {

                }

                @Override
                public void onTabReselect(int i) {

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
