/*
 * Shows a paged list of articles, held as Car objects, in a pull-to-refresh list whose rows can be
 * swiped open to a delete item. loadData builds a GET request from shared state (pageNo, pageFlag,
 * titleFlag and the series, type and sort filters), and the response returns through the handler
 * to handleMarketListResult. That method parses the rows into cars and refreshes the adapter,
 * replacing the list on page 1 and appending on later pages. Pulling down, changing a filter in a
 * picker activity, or calling updateList resets pageNo to 1 and reloads. Pulling up moves to the
 * next page only while isMore is set. onCreateView must run setData before addListeners, because
 * setData creates the listView and listViewEmptyUtils that the listeners are attached to.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.activity.CutPriceSaleActivity;
import com.lanmerio.adviser.activity.SelectSortActivity;
import com.lanmerio.adviser.adapter.MarketAdapter;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;
import com.lanmerio.adviser.rich.RichMainActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MartketFragment extends BaseFragment {
    /**
     * Also sent as the PageFrom extra when a row's detail page is opened.
     */
    public static final String TAG = "MartketFragment";

    @Bind(R.id.lv_car)
    PullToRefreshSwipeListView lv_car;
    @Bind(R.id.btn_publish)
    ImageButton btn_publish;

    private View emptyView;
    /**
     * Request codes for the pages opened from the empty view. These are started through the host
     * activity, so their results arrive at the activity's onActivityResult, not at this
     * fragment's.
     */
    private static final int ENTER_NEW_CAR_SHOP_PAGE = 1;
    private static final int ENTER_OTHER_NEWS_PAGE = 2;
    private static final int ENTER_CUT_PRICE_PAGE = 0;
    private static final int ENTER_NEW_CAR_PRICE_PAGE = 5;
    private static final int ENTER_DETAIL = 6;
    private static final int FRAGMENT_RESULT_OK = 0;
    /**
     * Serves both as the loadData flag and as the message what that the HTTP callback posts back
     * to the handler.
     */
    private static final int FLAG_REQUEST_MARKET_LIST = 1;
    private static final int DELETE_ITEM = 5;
    private Map<String, Object> marketListResult;
    private Map<String, Object> searchArticleResult;
    /**
     * One-based page number. handleMarketListResult clears cars only when this is 1, so every
     * reload from the top must reset it first.
     */
    private int pageNo;
    private boolean isUpdate = false;
    /**
     * True when the last page came back with a full PAGE_ROWS rows; pull-up asks for another page
     * only while it is set.
     */
    private boolean isMore = false;
    /**
     * Handles two messages: the signal that ends the refresh animation, and the HTTP result map.
     * Any exception goes to ExceptionUtil instead of escaping handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case RequestConstant.MSG_PULL_HANDLE:
                        lv_car.onRefreshComplete();
                        break;
                    case FLAG_REQUEST_MARKET_LIST:
                        // Kept in a field because handleMarketListResult reads the response from
                        // there rather than taking it as a parameter.
                        marketListResult = (Map<String, Object>) msg.obj;
                        if (marketListResult != null) {
                            LogUtil.i(TAG, marketListResult.toString());
                            handleMarketListResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    /**
     * The same list instance given to the adapter. Swipe-menu positions index directly into it.
     */
    private List<Car> cars;// 文章列表
    private MarketAdapter adapter;
    /**
     * The inner list of lv_car; the footer, adapter, swipe menu and menu listeners are all
     * attached to it.
     */
    private SwipeMenuListView listView;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * The type, sort and series filters start as empty objects and are replaced by picker results.
     * Their ids are sent on every list request, set or not.
     */
    private Car type = new Car();
    private Car sort = new Car();
    private Series series = new Series();
    /**
     * The row taken out by the swipe menu. It must be assigned before loadData(DELETE_ITEM), which
     * reads its id.
     */
    private Car deleteArticle;
    /**
     * Indexed by pageFlag, so its order must match pageFlag: 0 down, 1 newcar, 2 news, 3 price.
     * A pageFlag above 3 throws in loadData, and ExceptionUtil catches it.
     */
    private String[] types = {"down", "newcar", "news", "price"};
    /**
     * Picks the owner filter in loadData: 1 sends the current user's uid as author_id, 2 sends
     * dealer_id, and any other value sends neither. updateList changes it.
     */
    private int titleFlag = 1;

    @Bind(R.id.rb_car_type)
    RadioButton rbCarType;

    @Bind(R.id.rb_type)
    RadioButton rbType;

    @Bind(R.id.rb_sort)
    RadioButton rbSort;
    @Bind(R.id.rg_filter)
    RadioGroup rgFilter;
    /**
     * Request codes for pickers the fragment starts itself, so their results come to this
     * fragment's onActivityResult.
     */
    private static final int SELECT_CAR = 2;
    private static final int SELECT_SORT = 4;
    private static final int SELECT_TYPE = 3;

    /**
     * Errors are handed to ExceptionUtil, and thisView is returned either way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_market, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    private int pageFlag;

    @Override
    protected void setData() {
        try {
            // A missing key reads as 0, which selects the "down" list; no bundle (the adviser's own
            // pages) reads as -1, which sends no type: all of the articles.
            pageFlag = getArguments() == null ? -1 : getArguments().getInt("pageFlag");
            // Must come before the next two steps, which use lv_car and the listView it sets up.
            initListView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_car);
            initSwipeDelete();
            pageNo = 1;
            loadData(FLAG_REQUEST_MARKET_LIST);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Fills the cars, listView and adapter fields that every later step shares.
     */
    private void initListView() {
        cars = new ArrayList<>();
        listView = lv_car.getRefreshableView();
        adapter = new MarketAdapter(context, cars);
        View bottomView = View.inflate(context, R.layout.view_bottom, null);
        View v = bottomView.findViewById(R.id.v);
        v.setBackgroundColor(getResources().getColor(
                R.color.color_light_white));
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(bottomView);
        listView.setAdapter(adapter);
        // The refresh state is turned off, and the queued message then calls onRefreshComplete so
        // no spinner shows at start.
        lv_car.setRefreshing(false);
        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
        emptyView = View.inflate(context,
                R.layout.empty_view, null);
    }

    @Override
    protected void addListeners() {
        try {
            // Opens the series picker as a pubArticleAct page. Its result comes back under
            // SELECT_CAR and replaces series.
            rbCarType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, pubArticleAct.class);
                    intent.putExtra("PageTo",
                            "SelectCarFragment");
                    intent.putExtra("PageFrom",
                            "MartketFragment");
                    startActivityForResult(intent, SELECT_CAR);
                    getActivity().overridePendingTransition(R.anim.enter_anim, 0);
                }
            });
            rbType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current type is passed in so the picker can show it. The sort picker
                    // below does the same with sort.
                    Intent intent = new Intent(context, SelectSortActivity.class);
                    intent.putExtra("mine_type", type);
                    intent.putExtra("frompage", 0);
                    startActivityForResult(intent, SELECT_TYPE);
                    getActivity().overridePendingTransition(R.anim.enter_anim, 0);
                }
            });
            rbSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelectSortActivity.class);
                    intent.putExtra("mine_sort", sort);
                    intent.putExtra("frompage", 0);
                    startActivityForResult(intent, SELECT_SORT);
                    getActivity().overridePendingTransition(R.anim.enter_anim, 0);
                }
            });

            lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The item is read from the list's own adapter, which also covers the footer.
                    // The footer was added without data, so tapping it gives null and shows the
                    // url404 toast.
                    Car car = (Car) parent.getAdapter().getItem(position);
                    if (car != null && car.getUrl() != null) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("PageTo", car.getUrl());
                        intent.putExtra("PageFrom", TAG);
                        // The title follows pageFlag 0 to 3. For -1 (no arguments) or any other
                        // value, the generic market string is used.
                        if (pageFlag == 0) {
                            intent.putExtra("title", "降价促销");
                        } else if (pageFlag == 1) {
                            intent.putExtra("title", "新车到店");
                        } else if (pageFlag == 2) {
                            intent.putExtra("title", "其他新闻");
                        } else if (pageFlag == 3) {
                            intent.putExtra("title", "新车报价");
                        } else {
                            intent.putExtra("title", getResources().getString(R.string.mine_market));
                        }
                        intent.putExtra("car", car);
                        Log.e(TAG, "onItemClick: " + car.getUrl());
                        // A result under ENTER_DETAIL is handled in onActivityResult, where
                        // resultCode 0 shows the deleted dialog.
                        startActivityForResult(intent, ENTER_DETAIL);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.url404));
                    }
                }
            });

            lv_car.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    // Starting again at page 1 makes handleMarketListResult replace the rows
                    // instead of appending.
                    isUpdate = false;
                    pageNo = 1;
                    loadData(FLAG_REQUEST_MARKET_LIST);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    if (isMore) {
                        pageNo++;
                        loadData(FLAG_REQUEST_MARKET_LIST);
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
                    }
                }
            });

            btn_publish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the publishing page at its article-type step; no result is expected.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), pubArticleAct.class);
                    intent.putExtra("PageTo", "ArticleTypeFrag");
                    startActivity(intent);
                }
            });

            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The row leaves the list and the adapter at once, before the server replies.
                    // The delete request then reads deleteArticle.
                    deleteArticle = cars.remove(position);
                    adapter.updateData(cars);
                    loadData(DELETE_ITEM);
                }
            });
            listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                }

                @Override
                public void onSwipeEnd(int position) {

                    // 非作者本人不显示删除
                    int author_id = cars.get(position).getAuthor_id();
                    if (author_id != Integer.parseInt(biz.getUid())) {
                        listView.closeMenu(position);
                    }
                }
            });
            listViewEmptyUtils.setOnClickListener(new ListViewEmptyUtils.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按页面类型进入对应的页面
                    Intent intent = new Intent(context, CutPriceSaleActivity.class);
                    // pageFlag 0, 1 and 3 open CutPriceSaleActivity with pageType 0, 1 and 2, so
                    // pageFlag 3 maps to pageType 2. pageFlag 2 opens the rich-text editor
                    // instead. For -1, nothing happens.
                    switch (pageFlag) {
                        case 0:
                            intent.putExtra("pageType", 0);
                            getActivity().startActivityForResult(intent, ENTER_CUT_PRICE_PAGE);
                            break;
                        case 1:
                            intent.putExtra("pageType", 1);
                            getActivity().startActivityForResult(intent, ENTER_NEW_CAR_SHOP_PAGE);
                            break;
                        case 2:
                            Intent richIntent = new Intent(context, RichMainActivity.class);
                            getActivity().startActivityForResult(richIntent, ENTER_OTHER_NEWS_PAGE);
                            break;
                        case 3:
                            intent.putExtra("pageType", 2);
                            getActivity().startActivityForResult(intent, ENTER_NEW_CAR_PRICE_PAGE);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * FLAG_REQUEST_MARKET_LIST fetches one page with the current filters. DELETE_ITEM posts the id
     * of deleteArticle. Each response comes back to the handler with the flag as its message what.
     */
    private void loadData(int flag) {
        switch (flag) {
            case FLAG_REQUEST_MARKET_LIST:
                try {
                    RequestParams param = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_MARKET_LIST_URL, biz, context);
                    // page is the one-based pageNo, and limit is PAGE_ROWS, the count that isMore
                    // is later measured against.
                    param.addQueryStringParameter("page", String.valueOf(pageNo));
                    param.addQueryStringParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    if (pageFlag >= 0)
                        param.addQueryStringParameter("type", types[pageFlag]);
                    param.addQueryStringParameter("series_id", series.getId());
                    param.addQueryStringParameter("cate_id", type.getId());
                    if (StringUtils.isNotEmpty(sort.getField()))
                        param.addQueryStringParameter(sort.getField(), "1");
                    // The search keyword is sent while a fragment tagged "MarketFragment3" is
                    // attached, or when this page sits in a MarketFragment2.
                    if (getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null) {
                        param.addQueryStringParameter("keyword", ((MarketFragment3) getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3")).getKeyWord());
                    } else if (getParentFragment() instanceof MarketFragment2) {
                        param.addQueryStringParameter("keyword", ((MarketFragment2) getParentFragment()).getKeyWord());
                    }

                    switch (titleFlag) {
                        case 1:
                            param.addQueryStringParameter("author_id", biz.getUid());
                            break;
                        case 2:
                            param.addQueryStringParameter("dealer_id", biz.getDealerId());
                            break;
                        case 3:
                        default:

                            break;
                    }

                    // The GET runs asynchronously; the result reaches handleMarketListResult only
                    // through the handler.
                    x.http().get(param, new MyHttpRequestCallBack(handler,
                            FLAG_REQUEST_MARKET_LIST));
                    LogUtil.i(TAG, Utils.getRequestUrl(param,
                            RequestConstant.REQUEST_DELETE_ACTIVITY_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case DELETE_ITEM:
                try {
                    RequestParams param = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_DELETE_ARTICLE_URL, biz, context);
                    // The id travels in the POST body, not in the query string.
                    param.addBodyParameter("id", deleteArticle.getId());
                    x.http().post(param, new MyHttpRequestCallBack(handler,
                            DELETE_ITEM));
                    LogUtil.i(TAG, Utils.getRequestUrl(param,
                            RequestConstant.REQUEST_DELETE_ARTICLE_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
        }
    }

    //滑动删除
    private void initSwipeDelete() {
        // Every row gets one red delete item. AutoUtils scales its width and title size from the
        // design values 126 and 10 to the screen.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.color_light_red);
                // set item width
                deleteItem.setWidth(AutoUtils.getPercentWidthSize(126));
                //set title
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(AutoUtils.getPercentHeightSize(10));
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    public void updateListView(int roleFlag) {
    }

    @SuppressWarnings("unchecked")
    private void handleMarketListResult() {
        try {
            if (lv_car != null) {
                lv_car.onRefreshComplete();
            }
            // Besides the direct onRefreshComplete call above, a queued message ends the refresh
            // once more.
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            if (marketListResult != null) {
                int errno = StringUtils.toInt(marketListResult.get("errno"));
                String message = StringUtils.toString(marketListResult.get("message"));
                if (errno == 1) {
                    if (pageNo == 1 && cars != null) {
                        cars.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) marketListResult.get("data");
                    // Only a full page sets isMore. For example, with PAGE_ROWS rows returned,
                    // pull-up fetches the next page; with fewer rows, or no data, pull-up only
                    // shows the no-more toast.
                    if (list == null || list.size() < RequestConstant.PAGE_ROWS) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> item = list.get(i);
                            Car car = new Car();
                            // The id is read as a long and stored as text; the comment count is
                            // read as an int and also stored as text.
                            car.setId(StringUtils.toLong(item.get("id")) + "");
                            car.setThumb(StringUtils.toString(item.get("thumb")));
                            car.setTitle(StringUtils.toString(item.get("title")));
                            car.setUrl(StringUtils.toString(item.get("url")));
                            car.setCommentNum(StringUtils.toInt(item.get("comment_num")) + "");
                            car.setHits(StringUtils.toInt(item.get("hits")));
                            car.setCtime_str(StringUtils.toString(item.get("ctime_str")));
                            car.setContent(StringUtils.toString(item.get("content")));
                            car.setAuthor_id(StringUtils.toInt(item.get("author_id")));
                            cars.add(car);
                        }
                        adapter.updateData(cars);
                    }
                    // This runs after clearing and appending, so an empty first page shows the
                    // empty text and image.
                    if (cars.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.no_market_list, R.mipmap.icon_no_ask_price);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == SELECT_CAR && resultCode == Activity.RESULT_OK) {
                series = (Series) data.getSerializableExtra("series");
            } else if (requestCode == SELECT_SORT && resultCode == Activity.RESULT_OK) {
                sort = (Car) data.getSerializableExtra("sort");
            } else if (requestCode == SELECT_TYPE && resultCode == Activity.RESULT_OK) {
                type = (Car) data.getSerializableExtra("type");
            }
            // Returning from a picker or a detail page with RESULT_OK reloads from page 1.
            if (resultCode == Activity.RESULT_OK) {
                pageNo = 1;
                loadData(FLAG_REQUEST_MARKET_LIST);
            }
            // FRAGMENT_RESULT_OK is 0, the same value as Activity.RESULT_CANCELED, so only the
            // detail page's 0 means deleted.
            if (requestCode == ENTER_DETAIL && resultCode == FRAGMENT_RESULT_OK) {
                showSuccessDialog("删除成功");
                pageNo = 1;

                loadData(FLAG_REQUEST_MARKET_LIST);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the owner filter used by loadData, then reloads from page 1 so the rows are replaced
     * rather than appended.
     */
    public void updateList(int flag) {
        this.titleFlag = flag;
        pageNo = 1;
        LogUtil.i(TAG, "titleFlag = " + titleFlag);
        loadData(FLAG_REQUEST_MARKET_LIST);
    }
}
