/*
 * Hosts three switchable child pages (market, activity and album) in one container, under a header
 * whose title opens a popup filter and a search box that feeds the pages. onCreateView inflates
 * the layout, then setData decides which pages to add through initFragments, then addListeners
 * wires the tabs, the title and the search box. cacheFragment tracks the visible page: switchPage
 * hides it, then shows or creates the page for the chosen tag. The filter value titleFlag and the
 * search text keyWord are shared state; a change to either pushes titleFlag to all three pages
 * through updateList, and the pages fetch keyWord through getKeyWord.
 */
package com.lanmerio.adviser.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.DensityUtil;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.Utils;

public class MarketFragment2 extends BaseFragment {
    public static final String TAG = "MarketFragment2";
    @Bind(R.id.rl_headler)
    RelativeLayout rl_header;
    @Bind(R.id.rl_title)
    RelativeLayout rl_title;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rg_tag)
    RadioGroup rg_tag;
    @Bind(R.id.rb_market)
    RadioButton rb_market;
    @Bind(R.id.rb_activity)
    RadioButton rb_activity;
    @Bind(R.id.rb_album)
    RadioButton rb_album;
    @Bind(R.id.ll_search)
    LinearLayout ll_search;
    @Bind(R.id.et_search)
    EditText et_search;
    /**
     * The page currently visible in fl_container; switchPage hides it before showing another, so
     * it has to match what is on screen.
     */
    private BaseFragment cacheFragment;
    private int pageFlag = 0;//切换的页面默认为0，即行情
    private String keyWord;
    private FragmentManager fm;
    private PopupWindow popupWindow;
    private boolean isFromMyFragment = false;

    private int titleFlag = 1;// 0：全部  1：个人  2：车商


    /**
     * The order matters: setData calls initFragments, which assigns fm, and the tab listener set
     * in addListeners uses fm, so addListeners has to come after setData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_market2, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = getArguments();
            // Arguments mean the fragment is embedded to show a single page: the header, tabs and
            // search box are hidden and only the page named by pageFlag is added. getInt yields 0,
            // the market page, when the key is absent.
            if (bundle != null) {
                pageFlag = bundle.getInt("pageFlag");
                isFromMyFragment = true;
                rl_header.setVisibility(View.GONE);
                rg_tag.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                initFragments(pageFlag);
            } else {
                // Without arguments all three pages are added, with market visible.
                initFragments(-1);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Only -1, 0, 1 and 2 add a page; any other value commits an empty transaction and leaves
     * cacheFragment null. Pages the child manager already holds (the view is made again, or the
     * state was restored) are kept, and the one shown becomes cacheFragment.
     */
    private void initFragments(int pageFlag) {
        fm = getChildFragmentManager();
        // Child fragments already present (restored state, or the view built again) are reused
        // instead of being added twice; the last one not hidden becomes cacheFragment, and
        // pageFlag is ignored.
        if (!fm.getFragments().isEmpty()) {
            for (Fragment fragment : fm.getFragments()) {
                if (!fragment.isHidden()) {
                    cacheFragment = (BaseFragment) fragment;
                }
            }
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        switch (pageFlag) {
            // All three pages are added under fixed tags so switchPage and updateList can find
            // them; activity and album are hidden, and market is added last and left visible.
            case -1:
                cacheFragment = new MartketFragment();
                ActivityFragment activityFragment = new ActivityFragment();
                AlbumFragment albumFragment = new AlbumFragment();
                transaction.add(R.id.fl_container, activityFragment, "ActivityFragment");
                transaction.add(R.id.fl_container, albumFragment, "AlbumFragment");
                transaction.hide(activityFragment);
                transaction.hide(albumFragment);
                transaction.add(R.id.fl_container, cacheFragment, "MartketFragment");
                break;
            case 0:
                cacheFragment = new MartketFragment();
                transaction.add(R.id.fl_container, cacheFragment, "MartketFragment");
                break;
            case 1:
                cacheFragment = new ActivityFragment();
                transaction.add(R.id.fl_container, cacheFragment, "ActivityFragment");
                break;
            case 2:
                cacheFragment = new AlbumFragment();
                transaction.add(R.id.fl_container, cacheFragment, "AlbumFragment");
                break;
        }
        // commit schedules the transaction; the added pages become findable by tag once it runs.
        transaction.commit();
    }

    @Override
    protected void addListeners() {
        try {
            rl_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow();
                    }
                }
            });
            rg_tag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // One transaction per tab change holds both the hide of the old page and the
                    // show or add of the new one, so they apply together on commit.
                    FragmentTransaction transaction = fm.beginTransaction();

                    switch (checkedId) {
                        case R.id.rb_market:
                            pageFlag = 0;
                            switchPage(transaction, MartketFragment.class, "MartketFragment");
                            break;
                        case R.id.rb_activity:
                            pageFlag = 1;
                            switchPage(transaction, ActivityFragment.class, "ActivityFragment");
                            break;
                        case R.id.rb_album:
                            pageFlag = 2;
                            switchPage(transaction, AlbumFragment.class, "AlbumFragment");
                            break;
                    }

                    transaction.commit();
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
                    // Every edit, including clearing the box, stores the full text and refreshes
                    // all three pages with the current titleFlag; the pages read the text back
                    // through getKeyWord.
                    keyWord = et_search.getText().toString();
                    updateList(titleFlag);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Looks up each page by the tag it was added under and hands it the filter; the casts assume
     * each tag maps to its own page class.
     */
    private void updateList(int titleFlag) {
        ((MartketFragment) fm.findFragmentByTag("MartketFragment")).updateList(titleFlag);
        ((ActivityFragment) fm.findFragmentByTag("ActivityFragment")).updateList(titleFlag);
        ((AlbumFragment) fm.findFragmentByTag("AlbumFragment")).updateList(titleFlag);
    }


    private void showPopupWindow() {
        // A new popup is built on each open, so its radio state is set from titleFlag every time
        // rather than kept between opens.
        View view = View.inflate(context, R.layout.popupwindow_mine, null);
        RadioGroup rg_popup = (RadioGroup) view.findViewById(R.id.rg_popup);
        RadioButton rb_mine = (RadioButton) view.findViewById(R.id.rb_mine);
        RadioButton rb_total = (RadioButton) view.findViewById(R.id.rb_total);
        RadioButton rb_dealer = (RadioButton) view.findViewById(R.id.rb_dealer);
        // 0 checks total, 1 checks mine, and any other value checks dealer.
        if (titleFlag == 0) {
            rb_total.setChecked(true);
        } else if (titleFlag == 1) {
            rb_mine.setChecked(true);
        } else {
            rb_dealer.setChecked(true);
        }
        // The size is 82 x 95 dp, converted to pixels for the current screen.
        popupWindow = new PopupWindow(view, DensityUtil.dip2px(context, 82), DensityUtil.dip2px(context, 95));
        // A background is set so that, with outside touch enabled, a tap outside the popup closes
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //在指定的view正下方显示，并设置XY轴偏移，水平居中显示
        int xOffset = (Utils.getScreentWidth(context) / 2 - popupWindow.getWidth() / 2);
        popupWindow.showAsDropDown(rl_header, xOffset, 0);
        // The listener is attached after the initial setChecked above, so pre-selecting the
        // current filter does not trigger a refresh.
        rg_popup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_mine:
                        tv_title.setText(R.string.mine);
                        titleFlag = 1;
                        break;
                    case R.id.rb_total:
                        tv_title.setText(R.string.total);
                        titleFlag = 0;
                        break;
                    case R.id.rb_dealer:
                        tv_title.setText(R.string.dealer);
                        titleFlag = 2;
                        break;
                }
                // A new choice refreshes every page with the new filter and then closes the popup.
                updateList(titleFlag);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The search box's keyword, which the market, activity and album pages send with their list
     * requests.
     */
    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Hides the current page, then shows the page already added under tag or, if there is none,
     * creates one through cls's no-argument constructor and adds it. Example: after the default
     * setup, choosing the activity tab hides MartketFragment and shows the hidden ActivityFragment
     * found by its tag. If construction throws, the error is handled here, cacheFragment stays
     * null and the transaction carries only the hide.
     */
    private void switchPage(FragmentTransaction transaction, Class<? extends BaseFragment> cls, String tag) {
        try {
            if (cacheFragment != null) {
                transaction.hide(cacheFragment);
            }
            cacheFragment = (BaseFragment) fm.findFragmentByTag(tag);
            if (cacheFragment != null) {
                transaction.show(cacheFragment);
            } else {
                cacheFragment = cls.getConstructor().newInstance();
                transaction.add(R.id.fl_container, cacheFragment, tag);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


}
