/*
 * Shows a paged, pull-to-refresh list of posters. Tapping a row opens its URL in a web view, and
 * swiping a row reveals a delete button. onCreateView inflates the layout, then setData sets up
 * the adapter, footer and swipe menu and asks for page 1, and addListeners attaches the click,
 * refresh, menu and swipe callbacks. Every request goes out through loadData, and replies come
 * back on the Handler, which stores the list reply in posterListResult for handlePosterListResult
 * to turn into Car rows in the shared cars list. pageNo, isMore and titleFlag decide which page
 * and which filter the next list request asks for.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.lanmerio.adviser.activity.PosterActivity;
import com.lanmerio.adviser.adapter.PosterAdapter;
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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 海报列表
 */
public class PosterFragment extends BaseFragment {

    public static final String TAG = "PosterFragment";

    /**
     * Filled in by PosterFragment$$ViewBinder when ButterKnife binds this fragment, and cleared on
     * unbind.
     */
    @Bind(R.id.lv_car)
    PullToRefreshSwipeListView lv_car;
    /**
     * The list inside lv_car; the footer, adapter, swipe menu creator, menu listener and swipe
     * listener are all attached to it rather than to the wrapper.
     */
    private SwipeMenuListView listView;
    private PosterAdapter adapter;

    /**
     * One-based page index sent as the page query parameter; it is reset to 1 for every fresh load
     * and raised only by a pull-up while isMore is true.
     */
    private int pageNo;

    /**
     * Each request flag is also passed to MyHttpRequestCallBack, and the handler switches on
     * msg.what against these same values.
     */
    private static final int FLAG_REQUEST_POSTER_LIST = 1;

    private static final int DELETE_ITEM = 2;

    /**
     * Request code for the web view opened on item click; onActivityResult reloads the list when
     * that page returns with either of the result codes it checks.
     */
    private static final int ENTER_DETAIL = 3;
    /**
     * True only when the last successful list reply held a full page of PAGE_ROWS rows; a pull-up
     * loads the next page only while it holds.
     */
    private boolean isMore = false;
    /**
     * Latest list reply; the handler writes it and calls handlePosterListResult straight away, so
     * both run inside the same handleMessage call.
     */
    private Map<String, Object> posterListResult;
    /**
     * Backing list for the adapter: page-1 replies clear it, later pages append to it, and swipe
     * deletes remove from it by position.
     */
    private List<Car> cars;
    /**
     * Row taken out by the last swipe delete; loadData(DELETE_ITEM) reads its id, so it must be
     * assigned before that call.
     */
    private Car deletePoster;
    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_poster, container, false);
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
            cars = new ArrayList<Car>();
            // The adapter is given the same cars list that updateData is later called with.
            adapter = new PosterAdapter(context, cars);
            listView = lv_car.getRefreshableView();
            View bottomView = View.inflate(context, R.layout.view_bottom, null);
            View v = bottomView.findViewById(R.id.v);
            v.setBackgroundColor(getResources().getColor(R.color.color_light_white));
            // The footer is added as not selectable, so a tap on it never reaches the item click
            // listener, which would get no Car from getItem for that row.
            listView.addFooterView(bottomView, null, false);
			/* 设置适配器 */
            listView.setAdapter(adapter);
            //初始化页面PageNo
            pageNo = 1;
            // setRefreshing(false) enters the refreshing state without scrolling; the
            // MSG_PULL_HANDLE message queued next ends it when the handler calls
            // onRefreshComplete.
            lv_car.setRefreshing(false);
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_car);
            initSwipeDelete();
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            // Asks for page 1 with the current titleFlag, which is 1 unless updateList has changed
            // it.
            loadData(FLAG_REQUEST_POSTER_LIST);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // parent.getAdapter() is the list's wrapping adapter, so position is mapped
                    // past any header rows before the Car is fetched.
                    Car car = (Car) parent.getAdapter().getItem(position);

                    String url = car.getUrl();

                    // A row without a URL shows the url404 toast instead of opening a page.
                    if (url != null) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("PageTo", car.getUrl());
                        intent.putExtra("title", "促销海报");
                        intent.putExtra("PageFrom", "PosterFragment");
                        intent.putExtra("car", car);
                        // Started for a result under ENTER_DETAIL so that onActivityResult can
                        // reload the list when the page closes; car can go in an extra only
                        // because Car is Serializable or Parcelable.
                        startActivityForResult(intent, ENTER_DETAIL);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.url404));
                    }
                }
            });

            lv_car.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    // Pull-down always restarts at page 1, which makes handlePosterListResult
                    // clear cars before adding the reply.
                    pageNo = 1;
                    loadData(FLAG_REQUEST_POSTER_LIST);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    // When there is no further page, nothing is requested, and MSG_PULL_HANDLE is
                    // sent so the handler still ends the pull animation.
                    if (isMore) {
                        pageNo++;
                        loadData(FLAG_REQUEST_POSTER_LIST);
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
                    }

                }
            });

            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                    // The row is removed and the adapter refreshed before the server is asked. The
                    // handler has no branch for the DELETE_ITEM reply, so the row stays removed
                    // whatever the server answers.
                    deletePoster = cars.remove(position);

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
                    // only the author may keep the swipe menu open
                    Car car = cars.get(position);
                    // author_id is compared with biz.getUid() parsed as an int. For a row with
                    // author_id 42 and a uid of "42" the menu stays open; any other uid closes it,
                    // and a non-numeric uid makes Integer.parseInt throw NumberFormatException.
                    int author_id = car.getAuthor_id();
                    if (author_id != Integer.parseInt(biz.getUid())) {
                        listView.closeMenu(position);
                    }
                }
            });

            // The empty-state click starts PosterActivity from the host activity, so its
            // ENTER_POSTER_PAGE result is delivered to the activity's onActivityResult rather than
            // to this fragment's.
            listViewEmptyUtils.setOnClickListener(new ListViewEmptyUtils.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PosterActivity.class);
                    getActivity().startActivityForResult(intent, ENTER_POSTER_PAGE);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Sends one request chosen by flag; any flag other than the two cases sends nothing.
     */
    private void loadData(int flag) {
        switch (flag) {
            case FLAG_REQUEST_POSTER_LIST:
                try {
                    // List requests are GETs with page and limit as query parameters; RequestUtils
                    // builds the base parameters from biz and context.
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.BASE_URL + "/poster/list/", biz, context);
                    params.addQueryStringParameter("page", String.valueOf(pageNo));
                    params.addQueryStringParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    // If a fragment tagged MarketFragment3 is present in the same activity, its
                    // current keyword is added to narrow the list.
                    if (getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null) {
                        params.addQueryStringParameter("keyword", ((MarketFragment3) getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3")).getKeyWord());
                    }
                    // A titleFlag of 1 filters by author_id equal to the uid and 2 filters by
                    // dealer_id; any other value adds neither filter.
                    switch (titleFlag) {
                        case 1:
                            params.addQueryStringParameter("author_id", biz.getUid());
                            break;
                        case 2:
                            params.addQueryStringParameter("dealer_id", biz.getDealerId());
                            break;
                    }
                    x.http().get(params, new MyHttpRequestCallBack(handler,
                            FLAG_REQUEST_POSTER_LIST));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case DELETE_ITEM:
                try {
                    // The delete is a POST that carries only the removed poster's id; the request
                    // URL is logged after the request is sent.
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_POSTER_URL, biz, context);
                    params.addBodyParameter("id", deletePoster.getId());
                    x.http().post(params, new MyHttpRequestCallBack(handler,
                            DELETE_ITEM));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_DELETE_POSTER_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
        }
    }

    private void initSwipeDelete() {

        // Each row's menu gets a single red delete item, whose width 126 and title size 10 are
        // converted through AutoUtils so that they scale with the screen.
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
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(AutoUtils.getPercentHeightSize(10));
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
    }

    /**
     * The list reply and MSG_PULL_HANDLE both fall through to onRefreshComplete. Any other code,
     * such as the DELETE_ITEM reply, returns early and leaves the refresh state unchanged.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_POSTER_LIST:
                        // A null reply skips parsing but still ends the refresh.
                        posterListResult = (Map<String, Object>) msg.obj;
                        if (posterListResult != null) {
                            LogUtil.i(TAG, posterListResult.toString());
                            handlePosterListResult();
                        }
                        break;
                    case RequestConstant.MSG_PULL_HANDLE:
                        break;
                    default:
                        return;
                }
                lv_car.onRefreshComplete();
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

        }
    };

    private void handlePosterListResult() {
        try {
            // Queues MSG_PULL_HANDLE, so onRefreshComplete runs once more after this reply has
            // been handled.
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            if (posterListResult != null) {
                int errno = StringUtils.toInt(posterListResult.get("errno"));
                String message = StringUtils.toString(posterListResult.get("message"));

                // errno 1 marks success; any other value shows the server's message and leaves
                // cars unchanged.
                if (errno == 1) {
                    // Page 1 replaces the list: if cars holds 20 rows and a pull-down reply brings
                    // 5, exactly those 5 remain.
                    if (pageNo == 1 && cars != null) {
                        cars.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) posterListResult.get("data");
                    //判断当前数据是否等于每页加载的条数，如果等于，那么就有下一页数据，否则不再加载
                    if (list == null || list.size() < RequestConstant.PAGE_ROWS) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            Car car = new Car();
                            // The id passes through StringUtils.toLong and back to text, so the
                            // stored id is the decimal form of that number.
                            car.setId(StringUtils.toLong(map.get("id")) + "");
                            car.setThumb(StringUtils.toString(map.get("thumb")));
                            car.setTitle(StringUtils.toString(map.get("title")));
                            car.setUrl(StringUtils.toString(map.get("url")));
                            car.setCtime_str(StringUtils.toString(map.get("ctime_str")));
                            car.setSeries_name(StringUtils.toString(map.get("series_name")));
                            car.setLow_price(StringUtils.toString(map.get("low_price")));
                            car.setHigh_price(StringUtils.toString(map.get("high_price")));
                            car.setAuthor_id(StringUtils.toInt(map.get("author_id")));
                            car.setContent(StringUtils.toString(map.get("content")));
                            cars.add(car);
                        }
                        // The adapter is refreshed only when rows arrived; a reply with an empty
                        // list does not call updateData.
                        adapter.updateData(cars);
                    }
                    // The empty view's text and image are set only when no rows remain after this
                    // reply.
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

    /**
     * Compared with the ENTER_DETAIL result code. Activity.RESULT_OK is -1, so this 0 never
     * overlaps the first branch in onActivityResult.
     */
    private static final int FRAGMENT_RESULT_OK = 0;

    /**
     * Request code used by the empty-state click.
     */
    private static final int ENTER_POSTER_PAGE = 6;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK (-1) only reloads page 1, while a result of 0 also shows the 删除成功
        // dialog before reloading. Any other request code or result code does nothing.
        if (requestCode == ENTER_DETAIL) {
            if (resultCode == getActivity().RESULT_OK) {
                pageNo = 1;
                loadData(FLAG_REQUEST_POSTER_LIST);
            }
        }
        if (requestCode == ENTER_DETAIL && resultCode == FRAGMENT_RESULT_OK) {
            showSuccessDialog("删除成功");
            pageNo = 1;
            loadData(FLAG_REQUEST_POSTER_LIST);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops messages still queued, such as a pending MSG_PULL_HANDLE, so that none of them
        // reaches lv_car after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // 1: own posters, 2: dealer posters
    private int titleFlag = 1;

    /**
     * Switches the filter to flag and reloads from page 1, so the reply replaces cars rather than
     * appending to it.
     */
    public void updateList(int flag) {
        titleFlag = flag;
        pageNo = 1;
        LogUtil.i(TAG, "titleFlag = " + titleFlag);
        loadData(FLAG_REQUEST_POSTER_LIST);
    }

}
