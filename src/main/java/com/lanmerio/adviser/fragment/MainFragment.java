/*
 * Builds a screen of three list pages under a sliding tab strip, three counters loaded by a
 * network request, and a search box that filters all three pages at once. On view creation setData
 * builds the pages once, attaches them to the pager and starts the counter request. The reply
 * comes back through the handler, which passes the parsed map to handleBaseParamsResult to fill
 * the counters. addListeners wires the tabs, the counter panels, which open other screens, and the
 * search box, whose text goes to each page's updateList on every edit. Views are bound in
 * onCreateView and released in onDestroyView, while the page fragments are kept when the view is
 * made again.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.activity.DataStatisticsActivity;
import com.lanmerio.adviser.activity.RatingActivity;
import com.lanmerio.adviser.adapter.ConsultPriceAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainFragment extends BaseFragment {

    public static final String TAG = "MainFragment";

    @Bind(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @Bind(R.id.vp_consult_price)
    NoScrollViewPager vpConsultPrice;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.ll_search)
    LinearLayout ll_search;
    @Bind(R.id.iv_filter)
    ImageView iv_filter;
    @Bind(R.id.tv_filter)
    TextView tv_filter;
    @Bind(R.id.tv_search)
    TextView tv_search;
    @Bind(R.id.tv_rating_num)
    TextView tvRatingNum;
    @Bind(R.id.tv_scan_num)
    TextView tvScanNum;
    @Bind(R.id.tv_people_num)
    TextView tvPeopleNum;
    @Bind(R.id.ll_rating)
    LinearLayout llRating;
    @Bind(R.id.ll_today_scan)
    LinearLayout llTodayScan;
    @Bind(R.id.ll_new_people)
    LinearLayout llNewPeople;

    /**
     * ViewPager的适配器
     */
    private ConsultPriceAdapter vpAdapter;
    /**
     * The order fixes the tab positions: 0 is saleClueFragment, 1 is waitForShowPriceFragment and
     * 2 is hasShownPriceFragment; the tab listener and the title array depend on this order.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Kept apart from mFragments so that the listeners can call updateList on one specific page
     * without indexing the list.
     */
    private WaitForShowPriceFragment waitForShowPriceFragment;
    private HasShownPriceFragment hasShownPriceFragment;
    private SaleClueFragment saleClueFragment;

    /**
     * Used both as the handler's message code and as the loadData selector, which ties a reply to
     * the request that produced it.
     */
    private static final int FLAG_REQUEST_BASE_PARAMS = 1;

    /**
     * Last raw reply of the base-params request, written by the handler and read by
     * handleBaseParamsResult; it is null until a reply arrives, and a reply without a map sets it
     * back to null.
     */
    private Map<String, Object> baseParamsResult;
    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that constructs the fragment; handleMessage touches views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_BASE_PARAMS:
                        // Only the cast to Map is checked at run time; a reply whose obj is not a
                        // map throws here, the catch below absorbs it, and the counters stay
                        // unchanged.
                        baseParamsResult = (Map<String, Object>) msg.obj;
                        if (baseParamsResult != null) {
                            LogUtil.i(TAG, baseParamsResult.toString());
                            handleBaseParamsResult();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // thisView is the BaseFragment field shared with the other methods and with
            // ButterKnife.bind below; with attachToRoot false, adding the view to container is
            // left to the fragment manager.
            thisView = inflater.inflate(R.layout.fragment_main, container, false);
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
            iv_filter.setVisibility(View.VISIBLE);
            tv_filter.setVisibility(View.GONE);
            // The pages are built once: when the view is made again, the child manager still
            // holds them and the pager takes them back.
            if (mFragments.isEmpty()) {
                waitForShowPriceFragment = new WaitForShowPriceFragment();
                hasShownPriceFragment = new HasShownPriceFragment();
                saleClueFragment = new SaleClueFragment();
                mFragments.add(saleClueFragment);
                mFragments.add(waitForShowPriceFragment);
                mFragments.add(hasShownPriceFragment);
            }
            // getChildFragmentManager nests the pages inside this fragment, so they follow this
            // fragment's lifecycle and not the activity's.
            vpAdapter = new ConsultPriceAdapter(getChildFragmentManager(), mFragments);
            vpConsultPrice.setAdapter(vpAdapter);
            //设置缓存页面数量
            vpConsultPrice.setOffscreenPageLimit(3);
            // Titles are matched to pages by index, so the string array has to list them in the
            // same order as mFragments.
            slidingTabLayout.setViewPager(vpConsultPrice, getResources().getStringArray(R.array.consult_price_titles));
            // The counter request is sent each time the view is created, so coming back to this
            // screen loads the numbers again.
            loadData(FLAG_REQUEST_BASE_PARAMS);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

                @Override
                public void onTabSelect(int position) {
                    // Index 2 is hasShownPriceFragment, following the order set in setData;
                    // selecting that tab refreshes its list with an empty keyword, whatever is
                    // typed in the search box.
                    if (position == 2) {
                        hasShownPriceFragment.updateList("");
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            llRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(RatingActivity.class);
                }
            });
            llTodayScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Both counter panels open DataStatisticsActivity; only this "tag" string, "0"
                    // here and "1" for the new-people panel, tells it which panel was tapped.
                    bundle.putString("tag", "0");
                    enterPage(DataStatisticsActivity.class, bundle);
                }
            });
            llNewPeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "1");
                    enterPage(DataStatisticsActivity.class, bundle);
                }
            });
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener only expands the search; the box collapses when it loses focus
                    // while empty.
                    showSearchAnimation(true);
                }
            });
            etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Non-empty text keeps the box open after focus leaves, so an active filter
                    // stays on screen.
                    if (!hasFocus) {
                        if (StringUtils.isEmpty(etSearch.getText())) {
                            ((BaseActivity) getActivity()).hiddenKeyBoard(etSearch);
                            showSearchAnimation(false);
                        }
                    }
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, deletions included, so clearing the box sends "" to
                    // each page; all three pages always get the same keyword.
                    String keyWord = etSearch.getText().toString();
                    saleClueFragment.updateList(keyWord);
                    waitForShowPriceFragment.updateList(keyWord);
                    hasShownPriceFragment.updateList(keyWord);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 网络请求函数
     */
    private void loadData(int flag) {
        RequestParams params;
        switch (flag) {
            case FLAG_REQUEST_BASE_PARAMS:
                try {
                    // biz and context come from BaseFragment; the callback is given the handler
                    // and the flag that handleMessage switches on.
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_BASE_PARAMS_URL, biz, context);
                    // The request runs asynchronously: loadData returns at once and the counters
                    // are filled later, when the handler gets the reply.
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_BASE_PARAMS));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * removeRule exists only from API 17, the level that this annotation names.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showSearchAnimation(boolean isSpread) {
        // A new transition is built on each call; set on ll_search, it animates the swap of
        // tv_search and etSearch inside it over 300 ms.
        LayoutTransition mTransition = new LayoutTransition();
        mTransition.setDuration(300);
        mTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        ll_search.setLayoutTransition(mTransition);
        // The cast assumes the parent of ll_search is a RelativeLayout, since RIGHT_OF rules exist
        // only in its layout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_search.getLayoutParams();
        // When expanded, ll_search is placed to the right of iv_filter; when collapsed, the rule
        // is removed and its remaining rules decide where it goes.
        if (isSpread) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iv_filter.getId());/**对应xml里面的layout_toRightOf*/
        } else {
            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
        }
        // Setting the params again is what makes the changed rule take effect on the next layout.
        ll_search.setLayoutParams(layoutParams);
        tv_search.setVisibility(isSpread ? View.GONE : View.VISIBLE);
        etSearch.setVisibility(isSpread ? View.VISIBLE : View.GONE);
        // After the line above, the visibility matches isSpread, so focus and the keyboard come
        // only when the search expands.
        if (etSearch.getVisibility() == View.VISIBLE) {
            etSearch.requestFocus();
            //展开的时候自动弹出键盘
            ((BaseActivity) getActivity()).showSoftKeyBoard(etSearch);
        }
    }

    /**
     * 处理获取基础数据结果
     */
    private void handleBaseParamsResult() {
        try {
            if (baseParamsResult != null) {
                // An errno of 1 is the only success code; any other value shows the reply's
                // message as a toast.
                int errno = StringUtils.toInt(baseParamsResult.get("errno"));
                String message = StringUtils.toString(baseParamsResult.get("message"));
                if (errno == 1) {
                    // data is read as a nested map; if it is missing, the counters keep their
                    // previous text.
                    Map<String, Object> result = (Map<String, Object>) baseParamsResult.get("data");
                    if (result != null) {
                        // Joining with "" passes a String, because TextView.setText(int) would
                        // read the number as a resource id; for example, hits 42 is shown as "42".
                        tvScanNum.setText("" + StringUtils.toInt(result.get("hits")));
                        tvPeopleNum.setText("" + StringUtils.toInt(result.get("client_num")));
                        tvRatingNum.setText("" + StringUtils.toInt(result.get("rank")));
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, which nulls every bound view field; the page fragments in
        // mFragments survive for the next onCreateView.
        ButterKnife.unbind(this);
    }

}
