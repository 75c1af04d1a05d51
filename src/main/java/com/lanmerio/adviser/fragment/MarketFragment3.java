/*
 * Builds a market screen with seven tabbed pages in a ViewPager, a filter popup that chooses
 * between total, mine and dealer listings, and a search box that expands. onCreateView inflates
 * the layout, runs setup and binds the views. setData builds the pages and may jump to a page
 * named in the arguments. The filter choice lives in titleFlag and is pushed through updateList to
 * every page that is currently added, and each edit of the search text does the same.
 * onDestroyView unbinds the views, while the page list is kept for the next view.
 */
package com.lanmerio.adviser.fragment;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.MarketViewPagerAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment3 extends BaseFragment {
    public static final String TAG = "MarketFragment3";
    @Bind(R.id.tv_filter)
    TextView tvFilter;
    @Bind(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @Bind(R.id.vp_container)
    ViewPager vp_container;
    @Bind(R.id.ll_search)
    LinearLayout ll_search;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.tv_search)
    TextView tv_search;
    @Bind(R.id.rl_title)
    RelativeLayout rl_title;

    /**
     * The four list pages share one class and differ only by the pageFlag argument, 0 to 3, set in
     * initPage.
     */
    private MartketFragment lowPriceFragment, newCarShopFragment, otherNewsFragment,
            newCarPriceFragment;
    private PosterFragment posterFragment;
    private ActivityFragment activityFragment;
    private AlbumFragment albumFragment;

    /**
     * Pager pages in tab order; the tab labels come by position from
     * R.array.market_fragment_title, so its entries line up with this order.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private MarketViewPagerAdapter vpAdapter;
    // 0 = total, 1 = mine, 2 = dealer
    private int titleFlag = 1;
    private String keyWord;
    /**
     * Null until the filter is first opened; each opening builds a new window.
     */
    private PopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception from setup is passed to ExceptionUtil.handle and swallowed, so the views
        // are still bound and the view is still returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_market3, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        ButterKnife.bind(this, thisView);
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            initPage();
            Bundle bundle = getArguments();
            // The optional "currentPage" argument selects the opening tab; a value that is not an
            // Integer throws ClassCastException, which the catch below reports.
            if (bundle != null && bundle.containsKey("currentPage")) {
                int currentPage = (Integer) bundle.get("currentPage");
                setCurrentPage(currentPage);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchAnimation(true);
                }
            });
            et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The search box collapses only when it loses focus while empty, so typed text
                    // keeps it open.
                    if (!hasFocus && StringUtils.isEmpty(et_search.getText())) {
                        ((BaseActivity) getActivity()).hiddenKeyBoard(et_search);
                        showSearchAnimation(false);
                    }
                }
            });
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke stores the text and refreshes all added pages with the
                    // current filter; there is no delay between edits.
                    keyWord = et_search.getText().toString();
                    updateList(titleFlag);
                }
            });
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the filter toggles the popup; the label is highlighted on open, and
                    // the dismiss listener set in showPopupWindow resets it.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        tvFilter.setBackgroundResource(R.drawable.shape_market_filter_check_bg);
                        showPopupWindow();
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows a new drop-down below the title bar with the current choice checked; picking another
     * button updates the label, titleFlag and all pages, then closes the window.
     */
    private void showPopupWindow() {
        View view = View.inflate(context, R.layout.popupwindow_mine, null);
        RadioGroup rg_popup = (RadioGroup) view.findViewById(R.id.rg_popup);
        RadioButton rb_mine = (RadioButton) view.findViewById(R.id.rb_mine);
        RadioButton rb_total = (RadioButton) view.findViewById(R.id.rb_total);
        RadioButton rb_dealer = (RadioButton) view.findViewById(R.id.rb_dealer);

        // Any titleFlag other than 0 or 1 checks the dealer button.
        if (titleFlag == 0) {
            rb_total.setChecked(true);
        } else if (titleFlag == 1) {
            rb_mine.setChecked(true);
        } else {
            rb_dealer.setChecked(true);
        }

        popupWindow = new PopupWindow(view, AutoUtils.getPercentWidthSize(150),
                AutoUtils.getPercentHeightSize(240));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A background drawable together with outside-touchable lets a tap outside the window
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The x offset is the filter label's left position, so the window lines up under the label
        // rather than at the title bar's left edge.
        int xOffset = (int) tvFilter.getX();
        popupWindow.showAsDropDown(rl_title, xOffset, 0);
        // The listener is attached after the initial setChecked, so preselecting the current
        // choice does not itself trigger a refresh.
        rg_popup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_mine:
                        tvFilter.setText(R.string.mine);
                        titleFlag = 1;
                        break;
                    case R.id.rb_dealer:
                        tvFilter.setText("车商");
                        titleFlag = 2;
                        break;
                    case R.id.rb_total:
                        tvFilter.setText(R.string.total);
                        titleFlag = 0;
                        break;
                }
                // A checkedId outside the three cases leaves titleFlag unchanged but still
                // refreshes the pages and closes the window.
                updateList(titleFlag);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvFilter.setBackgroundResource(R.drawable.shape_market_filter_uncheck_bg);
            }
        });
    }

    /**
     * Expands (true) or collapses (false) the search bar with a 300 ms layout transition; the
     * API-17 annotation covers removeRule.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showSearchAnimation(boolean isSpread) {
        LayoutTransition mTransition = new LayoutTransition();
        mTransition.setDuration(300);
        mTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        ll_search.setLayoutTransition(mTransition);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_search
                .getLayoutParams();
        if (isSpread) {
            // Anchoring the bar to the right of the filter label moves its left edge; removing the
            // rule restores the position given by the layout.
            params.addRule(RelativeLayout.RIGHT_OF, tvFilter.getId());
        } else {
            params.removeRule(RelativeLayout.RIGHT_OF);
        }
        ll_search.setLayoutParams(params);
        // The hint text and the edit field swap visibility, and the edit field gets focus and the
        // soft keyboard only when it becomes visible.
        tv_search.setVisibility(isSpread ? View.GONE : View.VISIBLE);
        et_search.setVisibility(isSpread ? View.VISIBLE : View.GONE);
        if (et_search.getVisibility() == View.VISIBLE) {
            et_search.requestFocus();
            ((BaseActivity) getActivity()).showSoftKeyBoard(et_search);
        }
    }

    private void initPage() {
        // The pages are built once: when the view is made again, the child manager still holds
        // them and the pager takes them back.
        if (mFragments.isEmpty()) {
            lowPriceFragment = new MartketFragment();
            Bundle lowPriceArgs = new Bundle();
            lowPriceArgs.putInt("pageFlag", 0);
            lowPriceFragment.setArguments(lowPriceArgs);

            newCarShopFragment = new MartketFragment();
            Bundle newCarShopArgs = new Bundle();
            newCarShopArgs.putInt("pageFlag", 1);
            newCarShopFragment.setArguments(newCarShopArgs);

            otherNewsFragment = new MartketFragment();
            Bundle otherNewsArgs = new Bundle();
            otherNewsArgs.putInt("pageFlag", 2);
            otherNewsFragment.setArguments(otherNewsArgs);

            newCarPriceFragment = new MartketFragment();
            Bundle newCarPriceArgs = new Bundle();
            newCarPriceArgs.putInt("pageFlag", 3);
            newCarPriceFragment.setArguments(newCarPriceArgs);

            posterFragment = new PosterFragment();
            activityFragment = new ActivityFragment();
            albumFragment = new AlbumFragment();

            // List order fixes the tab positions: index 3 is the activity page and index 5 is the
            // pageFlag 3 list, so position and pageFlag differ.
            mFragments.add(lowPriceFragment);
            mFragments.add(newCarShopFragment);
            mFragments.add(otherNewsFragment);
            mFragments.add(activityFragment);
            mFragments.add(albumFragment);
            mFragments.add(newCarPriceFragment);
            mFragments.add(posterFragment);
        }
        // The adapter is rebuilt on every call, over the same page list.
        vpAdapter = new MarketViewPagerAdapter(getChildFragmentManager(), mFragments);
        vp_container.setAdapter(vpAdapter);
        // Keeps up to three pages on each side of the current one in memory.
        vp_container.setOffscreenPageLimit(3);
        slidingTabLayout.setViewPager(vp_container, getResources().getStringArray(R.array.market_fragment_title));
    }

    /**
     * Pushes the filter to each of the seven pages, skipping any page not currently added. The
     * parameter shadows the field; every caller shown passes titleFlag.
     */
    private void updateList(int titleFlag) {
        if (lowPriceFragment.isAdded()) {
            lowPriceFragment.updateList(titleFlag);
        }
        if (newCarShopFragment.isAdded()) {
            newCarShopFragment.updateList(titleFlag);
        }
        if (otherNewsFragment.isAdded()) {
            otherNewsFragment.updateList(titleFlag);
        }
        if (activityFragment.isAdded()) {
            activityFragment.updateList(titleFlag);
        }
        if (newCarPriceFragment.isAdded()) {
            newCarPriceFragment.updateList(titleFlag);
        }
        if (posterFragment.isAdded()) {
            posterFragment.updateList(titleFlag);
        }
        if (albumFragment.isAdded()) {
            albumFragment.updateList(titleFlag);
        }
    }

    /**
     * Switches the pager, then refreshes the pages with the current filter; setData calls it for
     * the "currentPage" argument.
     */
    public void setCurrentPage(int index) {
        vp_container.setCurrentItem(index);
        updateList(titleFlag);
    }

    /**
     * Reads the edit field directly, not the keyWord field.
     */
    public String getKeyWord() {
        return et_search.getText().toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields after the base class tears down the view; mFragments and
        // the page references stay for the next onCreateView.
        ButterKnife.unbind(this);
    }
}
