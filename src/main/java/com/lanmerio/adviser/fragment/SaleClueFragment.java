/*
 * Shows a paged, pull-to-refresh list of inquiries. Tapping a row opens the phone dialer with the
 * inquirer's number, and swiping a row reveals a delete button. setData builds the adapter, footer
 * and swipe menu and asks for page 1, addListeners hooks up the refresh, delete and tap callbacks,
 * and onStart asks for page 1 again each time the fragment starts. Every network call goes through
 * loadData, but only list replies are parsed: the Handler stores them in listResult, and
 * handleListResult turns the data array into Attention rows in the shared datas list. pageNo,
 * isMore and keyWord shape each list request.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.SaleClueAdapter;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Attention;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 询价线索
 */
public class SaleClueFragment extends BaseFragment {

    public static final String TAG = "SaleClueFragment";

    /**
     * Filled in by SaleClueFragment$$ViewBinder and cleared on unbind.
     */
    @Bind(R.id.pull_to_refresh_listView)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;
    private SaleClueAdapter adapter;

    /**
     * Each flag is passed to MyHttpRequestCallBack, and the handler matches msg.what only against
     * FLAG_REQUEST_LIST and MSG_PULL_HANDLE.
     */
    private static final int FLAG_REQUEST_LIST = 1;

    private static final int DELETE_ITEM = 2;

    private static final int REQUEST_CHANGE_CALL_STATE = 3;

    private List<Attention> datas;
    /**
     * Set by the swipe menu listener just before loadData(DELETE_ITEM) reads its id.
     */
    private Attention deleteAttention;
    /**
     * Row tapped last; the REQUEST_CHANGE_CALL_STATE request sends its id.
     */
    private Attention currentAttention;

    /**
     * One-based page number sent in the request body; it is set to 1 for every fresh load.
     */
    private int pageNo;

    /**
     * True only if the last successful list reply held a full page of PAGE_ROWS rows.
     */
    private boolean isMore = false;

    private Map<String, Object> listResult;

    private SwipeMenuListView swipeMenuListView;

    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Search term sent with every list request; it is null until updateList sets it.
     */
    private String keyWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_sale_clue, container, false);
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
            swipeMenuListView = pullToRefreshSwipeListView.getRefreshableView();
            datas = new ArrayList<>();
            adapter = new SaleClueAdapter(context, datas);
            View bottomView = View.inflate(context, R.layout.view_bottom, null);
            View v = bottomView.findViewById(R.id.v);
            v.setBackgroundColor(getResources().getColor(R.color.color_light_white));
            // This footer is added as selectable, so a tap on it reaches the item click listener,
            // whose null check then returns.
            swipeMenuListView.addFooterView(bottomView);
            swipeMenuListView.setAdapter(adapter);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshSwipeListView);
            initSwipeDelete();
            // Page 1 is requested here and again in onStart, so the first showing sends two list
            // requests. Each page-1 reply clears datas first, so the rows are not doubled.
            pageNo = 1;
            loadData(FLAG_REQUEST_LIST);
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void initSwipeDelete() {

        // Each row's menu gets a single red delete item, with its width 126 and title size 10
        // converted through AutoUtils.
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
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);
    }

    @Override
    protected void addListeners() {
        try {
            pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> swipeMenuListViewPullToRefreshBase) {
                    // Pull-down restarts at page 1 so that handleListResult clears datas first.
                    pageNo = 1;
                    loadData(FLAG_REQUEST_LIST);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> swipeMenuListViewPullToRefreshBase) {
                    // When there are no more pages, nothing is requested, and MSG_PULL_HANDLE ends
                    // the pull animation through onRefreshComplete.
                    if (isMore) {
                        pageNo++;
                        loadData(FLAG_REQUEST_LIST);
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
                    }
                }
            });

            swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The row is removed and shown as gone at once, then deleted on the server;
                    // the DELETE_ITEM reply reaches the handler, which has no branch for it.
                    deleteAttention = datas.remove(position);
                    adapter.updateData(datas);
                    loadData(DELETE_ITEM);
                }
            });

            pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    currentAttention = (Attention) parent.getAdapter().getItem(position);
                    // The footer row below the list carries no inquiry.
                    if (currentAttention == null) {
                        return;
                    }
                    // ACTION_DIAL only fills the number into the dialer, so the user still places
                    // the call and no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentAttention.getUser_phone()));
                    startActivity(intent);
                    // The call-state POST is sent as soon as the dialer opens, whether or not a
                    // call is made, and its reply is not handled.
                    loadData(REQUEST_CHANGE_CALL_STATE);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Sends one POST chosen by flag, with every parameter in the request body.
     */
    private void loadData(int flag) {
        switch (flag) {
            case FLAG_REQUEST_LIST:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SALE_CLUE_LIST, biz, context);
                    params.addBodyParameter("page", String.valueOf(pageNo));
                    params.addBodyParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    // keyword carries keyWord as it stands, which only updateList changes.
                    params.addBodyParameter("keyword", keyWord);
                    x.http().post(params, new MyHttpRequestCallBack(handler,
                            FLAG_REQUEST_LIST));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case DELETE_ITEM:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_ITEM_URL, biz, context);
                    // The id comes from deleteAttention, which the menu listener assigns before
                    // calling here.
                    params.addBodyParameter("id", deleteAttention.getId() + "");
                    x.http().post(params, new MyHttpRequestCallBack(handler,
                            DELETE_ITEM));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case REQUEST_CHANGE_CALL_STATE:
                try {
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_CHANGE_CALL_STATE, biz, context);
                    // currentAttention was set by the item click that triggered this request.
                    params.addBodyParameter("id", currentAttention.getId() + "");
                    x.http().post(params, new MyHttpRequestCallBack(handler,
                            REQUEST_CHANGE_CALL_STATE));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
        }
    }

    /**
     * Replies to DELETE_ITEM and REQUEST_CHANGE_CALL_STATE match no case and are dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LIST:
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null) {
                            LogUtil.i(TAG, listResult.toString());
                            handleListResult();
                        }
                        break;

                    case RequestConstant.MSG_PULL_HANDLE:
                        pullToRefreshSwipeListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void handleListResult() {
        try {
            // The refresh is ended here directly and again through the queued MSG_PULL_HANDLE.
            pullToRefreshSwipeListView.onRefreshComplete();
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            if (listResult != null) {
                int errno = StringUtils.toInt(listResult.get("errno"));
                String message = StringUtils.toString(listResult.get("message"));

                // errno 1 means success; otherwise only the server's message is shown and datas is
                // unchanged.
                if (errno == 1) {
                    // With pageNo 1 the reply replaces datas; with pageNo 3 it is appended after
                    // the rows of the first two pages.
                    if (pageNo == 1 && datas != null) {
                        datas.clear();
                    }
                    // This typed list is used only to count rows. A missing data entry throws
                    // here, the catch below handles it, and the list is not updated.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) listResult.get("data");
                    //判断当前数据是否等于每页加载的条数，如果等于，那么就有下一页数据，否则不再加载
                    if (list.size() < RequestConstant.PAGE_ROWS) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    // The rows are built by parsing the string form of data with fastjson, so that
                    // string must be JSON array text for Attention objects to come out.
                    String s = listResult.get("data").toString();
                    if (StringUtils.isNotEmpty(s)) {
                        datas.addAll(JSON.parseArray(s, Attention.class));
                        adapter.updateData(datas);
                    }
                    // The empty view is set only when no rows remain after this reply.
                    if (datas.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.no_ask_price, R.mipmap.icon_no_ask_price);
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
     * Stores the keyword for every later list request, including pull-up pages, and reloads from
     * page 1.
     */
    public void updateList(String s) {
        keyWord = s;
        pageNo = 1;
        if (StringUtils.isEmpty(s)) {
            loadData(FLAG_REQUEST_LIST);
        } else {
            loadData(FLAG_REQUEST_LIST);
        }
    }

    @Override
    public void onStart() {
        // Every start reloads page 1, so coming back from the dialer or another screen refreshes
        // the list and resets paging.
        super.onStart();
        pageNo = 1;
        loadData(FLAG_REQUEST_LIST);
    }
}
