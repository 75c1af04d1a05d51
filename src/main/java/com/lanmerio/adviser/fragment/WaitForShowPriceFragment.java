/*
 * Shows a paged list of inquiries that still wait for a price quote, where a tap opens a dialog to
 * send a quote and a swipe offers a delete action. Every network call goes through loadData, which
 * picks the URL and parameters by flag and gives the response to the handler under that same flag.
 * The handler stores the result map and sends list results to handleWaitListResult and quote
 * results to handleAskPriceResult. Page number, keyword, the more-pages flag, the chosen and
 * deleted inquiries and the quote text are shared fields that must be set before loadData reads
 * them.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.WaitForShowPriceListViewAdapter;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.CircleImageView;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Attention;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 等待报价
 */
public class WaitForShowPriceFragment extends BaseFragment {
    public static final String TAG = "WaitForShowPriceFragment";
    /**
     * Each flag both selects a request in loadData and becomes msg.what for the handler, so they
     * must stay distinct from RequestConstant.MSG_PULL_HANDLE in the same switch.
     */
    private static final int
            FLAG_REQUEST_WAIT_LIST = 1,
            FLAG_SEARCH_WAIT = 2,
            DELETE_ITEM = 3,
            REQUEST_ASK_PRICE = 4;

    /**
     * One list is shared with the adapter, and adapter.updateData is called after each change to
     * it.
     */
    private List<Attention> datas;
    /**
     * Page number sent with list requests, starting at 1. Pull-down and updateList reset it to 1,
     * and pull-up raises it only while isMore holds.
     */
    private int pageNo;
    private WaitForShowPriceListViewAdapter adapter;
    /**
     * Sent as the keyword parameter. Only updateList sets it, so it is null until that is first
     * called.
     */
    private String keyWord;
    private Map<String, Object> searchResult, waitListResult, askPriceResult;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * attention is the tapped inquiry whose id the quote request sends, and deleteAttention is the
     * row just removed whose id the delete request sends.
     */
    private Attention attention, deleteAttention;
    /**
     * Text typed in the quote dialog, sent as saler_price.
     */
    private String quotePrice;

    @Bind(R.id.pull_to_refresh_listView)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;

    /**
     * Set by each list response: a full page of PAGE_ROWS rows sets it true, and any shorter page,
     * including an empty one, sets it false.
     */
    private boolean isMore = false;
    private SwipeMenuListView swipeMenuListView;

    public WaitForShowPriceFragment() {

    }

    /**
     * The Handler is bound to the looper of the thread that builds the fragment. Each branch is
     * wrapped in the catch, so a malformed response is passed to ExceptionUtil instead of
     * escaping.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_WAIT_LIST:
                        // The unchecked cast expects the callback to post a Map. A null result is
                        // skipped, and then the refresh spinner is not stopped by this branch.
                        waitListResult = (Map<String, Object>) msg.obj;
                        if (waitListResult != null) {
                            LogUtil.i(TAG, waitListResult.toString());
                            handleWaitListResult();
                        }
                        break;

                    case FLAG_SEARCH_WAIT:
                        // Search responses share waitListResult and the same handling as plain
                        // list responses.
                        waitListResult = (Map<String, Object>) msg.obj;
                        if (waitListResult != null) {
                            LogUtil.i(TAG, waitListResult.toString());
                            handleWaitListResult();
                        }
                        break;

                    case REQUEST_ASK_PRICE:
                        askPriceResult = (Map<String, Object>) msg.obj;
                        if (askPriceResult != null) {
                            LogUtil.i(TAG, askPriceResult.toString());
                            handleAskPriceResult();
                        }
                        break;

                    // 104: finish the pull-to-refresh animation
                    case RequestConstant.MSG_PULL_HANDLE:
                        pullToRefreshSwipeListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        try {
            // The order matters: setData reads pullToRefreshSwipeListView, and addListeners uses
            // the swipeMenuListView that setData fetches.
            thisView = inflater.inflate(R.layout.fragment_wait_for_show_price, container, false);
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
            swipeMenuListView = pullToRefreshSwipeListView.getRefreshableView();
            datas = new ArrayList<>();
            adapter = new WaitForShowPriceListViewAdapter(context, datas);
            // The footer is added before setAdapter. On older Android versions ListView rejects
            // footers added after an adapter is set.
            View bottomView = View.inflate(context, R.layout.view_bottom, null);
            View v = bottomView.findViewById(R.id.v);
            v.setBackgroundColor(getResources().getColor(R.color.color_light_white));
            // A footer added without data makes the wrapping adapter return null for its position,
            // which the item click listener relies on.
            swipeMenuListView.addFooterView(bottomView);
            swipeMenuListView.setAdapter(adapter);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshSwipeListView);
            initSwipeDelete();

            // The first load asks for page 1 with a null keyword. The message posted just before
            // it ends any refresh state left on the widget.
            pageNo = 1;
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            loadData(FLAG_SEARCH_WAIT);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read through the parent's adapter, so header and footer offsets
                    // in position are resolved by the wrapping adapter and not by indexing datas.
                    attention = (Attention) parent.getAdapter().getItem(position);
                    // The footer row below the list carries no inquiry.
                    if (attention == null) {
                        return;
                    }
                    showAskPriceDialog(attention);
                }
            });

            pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> pullToRefreshBase) {
                    // Restarting at page 1 makes handleWaitListResult clear datas, so the reply
                    // replaces the list instead of appending to it.
                    pageNo = 1;
                    if (StringUtils.isEmpty(keyWord)) {
                        loadData(FLAG_SEARCH_WAIT);
                    } else {
                        loadData(FLAG_SEARCH_WAIT);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> pullToRefreshBase) {
                    // With no more pages no request is sent, so the refresh-complete message is
                    // posted here to stop the pull-up spinner.
                    if (isMore) {
                        pageNo++;
                        if (StringUtils.isEmpty(keyWord)) {
                            loadData(FLAG_SEARCH_WAIT);
                        } else {
                            loadData(FLAG_SEARCH_WAIT);
                        }
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
                    }
                }
            });

            swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The row is removed locally before the server call, and deleteAttention keeps
                    // it so loadData can read its id.
                    deleteAttention = datas.remove(position);
                    adapter.updateData(datas);
                    loadData(DELETE_ITEM);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds request params through RequestUtils with the inherited biz and context, then sends
     * them with a MyHttpRequestCallBack carrying the same flag so the reply returns to the
     * matching handler case. A flag with no case sends nothing.
     */
    private void loadData(int flag) {
        RequestParams params;

        try {
            switch (flag) {

                case FLAG_REQUEST_WAIT_LIST:
                    // The plain list request sends GET query parameters, while the search and the
                    // other requests send POST body parameters.
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MESSAGE_DETAIL_URL, biz, context);
                    params.addQueryStringParameter("page", String.valueOf(pageNo));
                    params.addQueryStringParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    params.addQueryStringParameter("type", "order");
                    params.addQueryStringParameter("is_price", "0");
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_WAIT_LIST));
                    break;

                case FLAG_SEARCH_WAIT:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MAIN_SEARCH_URL, biz, context);
                    params.addBodyParameter("page", pageNo + "");
                    params.addBodyParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    // keyWord is null until updateList runs.
                    params.addBodyParameter("keyword", keyWord);
                    params.addBodyParameter("is_price", "0");
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SEARCH_WAIT));
                    break;

                case DELETE_ITEM:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_ITEM_URL, biz, context);
                    params.addBodyParameter("id", deleteAttention.getId() + "");
                    x.http().post(params, new MyHttpRequestCallBack(handler, DELETE_ITEM));
                    break;

                case REQUEST_ASK_PRICE:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_ASK_PRICE_URL, biz, context);
                    // Needs attention from the item click and quotePrice from the dialog, both set
                    // before this call.
                    params.addBodyParameter("id", attention.getId() + "");
                    params.addBodyParameter("saler_price", quotePrice);
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_ASK_PRICE));

                    // Logs the full request URL with its parameters for this quote request.
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_ASK_PRICE_URL));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleSearchResult() {}

    /**
     * The menu creator is installed on the list, and it builds one red delete item with a fixed
     * title. With a single item, the click listener does not need to check the menu index.
     */
    private void initSwipeDelete() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.color_light_red);
                // set item width
                deleteItem.setWidth(AutoUtils.getPercentWidthSize(126));
                // set item title
                deleteItem.setTitle("删除");
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // set item title fontsize
                deleteItem.setTitleSize(AutoUtils.getPercentHeightSize(10));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        swipeMenuListView.setMenuCreator(creator);
    }

    /**
     * The spinner is stopped directly and once more through the handler. errno 1 is treated as
     * success, and any other value shows the server's message as a toast.
     */
    private void handleWaitListResult() {
        try {
            pullToRefreshSwipeListView.onRefreshComplete();
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);

            if (waitListResult != null) {
                int errno = StringUtils.toInt(waitListResult.get("errno"));
                String message = StringUtils.toString(waitListResult.get("message"));

                if (errno == 1) {
                    // Clearing only on page 1 means a refresh replaces the rows, while later pages
                    // are appended.
                    if (pageNo == 1 && datas != null) {
                        datas.clear();
                    }

                    List<Map<String, Object>> list = (List<Map<String, Object>>) waitListResult.get("data");
                    // A missing data entry throws here, and the catch below ends the method with
                    // datas left as it is.
                    if (list.size() < RequestConstant.PAGE_ROWS) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }

                    // The string form of the data value is parsed as a JSON array of Attention,
                    // and the rows are appended to datas.
                    String data = waitListResult.get("data").toString();
                    if (StringUtils.isNotEmpty(data)) {
                        datas.addAll(JSON.parseArray(data, Attention.class));
                        adapter.updateData(datas);
                    }

                    // The empty-state text and image are shown only when no rows remain after
                    // merging.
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
     * show() is called before the window is read, so getWindow has a window whose width can be
     * widened to match the parent. The widgets are looked up through the window, which holds the
     * layout set by setContentView.
     */
    public void showAskPriceDialog(final Attention attention) {
        final View view = View.inflate(context, R.layout.popupwindow_ask_price, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.mydialogstyle);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.popupwindow_ask_price);
        // With cancel disabled, the dialog closes only through the close icon or a submitted
        // quote.
        dialog.setCancelable(false);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        TextView tvNickname = (TextView) window.findViewById(R.id.tv_nickname);
        TextView tvLocation = (TextView) window.findViewById(R.id.tv_location);
        CircleImageView civUser = (CircleImageView) window.findViewById(R.id.civ_user);
        TextView tvMarketPrice = (TextView) window.findViewById(R.id.tv_market_price);
        TextView tvCarType = (TextView) window.findViewById(R.id.tv_car_type);

        final EditText etQuotePrice = (EditText) window.findViewById(R.id.et_quote_price);
        Button btnSubmit = (Button) window.findViewById(R.id.btn_submit);

        tvNickname.setText(attention.getUser_name());
        tvLocation.setText(attention.getCity_str());
        Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL + attention.getAvatar()).into(civUser);
        tvMarketPrice.setText(attention.getPrice() + "");
        tvCarType.setText(attention.getCar_name());

        // A one-element array lets the anonymous listener change the flag. It blocks a double
        // submit, and it is reset on empty input so the user can try again.
        final boolean[] operatingFlag = {false};
        // 关闭按钮点击事件
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!operatingFlag[0]) {
                    operatingFlag[0] = true;

                    // The text is kept in the field because loadData reads quotePrice from there.
                    quotePrice = etQuotePrice.getText().toString();
                    if (StringUtils.isEmpty(quotePrice)) {
                        ToastUtils.show(context, R.string.pleace_enter_quote_price);
                        operatingFlag[0] = false;
                    } else {
                        loadData(REQUEST_ASK_PRICE);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * On success it shows a confirmation and reloads page 1 with an empty keyword, which also
     * clears any search keyword in use.
     */
    private void handleAskPriceResult() {
        try {
            if (askPriceResult != null) {
                int errno = StringUtils.toInt(askPriceResult.get("errno"));
                String message = StringUtils.toString(askPriceResult.get("message"));
                if (errno == 1) {
                    showSuccessDialog("报价成功");
                    updateList("");
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Public entry for running a search. For example, updateList("abc") stores the keyword, sets
     * pageNo to 1 and posts keyword=abc, and later pull-up pages keep sending that keyword.
     */
    public void updateList(String keyWord) {
        this.keyWord = keyWord;
        pageNo = 1;
        if (StringUtils.isEmpty(keyWord)) {
            loadData(FLAG_SEARCH_WAIT);
        } else {
            loadData(FLAG_SEARCH_WAIT);
        }
    }

}
