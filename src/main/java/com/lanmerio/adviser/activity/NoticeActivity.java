/*
 * Shows a paged, pull-to-refresh list of notices fetched with the xUtils HTTP client. setData
 * builds the adapter and a header that shows the total count, requests page 1, and also sends the
 * request that marks notify-type messages as read. Replies come back to the main-thread handler,
 * which stores the parsed map in noticeListResult and calls handleNoticeListResult to fill the
 * shared notices list; message 104 ends the refresh animation. Pulling down reloads page 1, while
 * pulling up asks for the next page only if the last page came back full.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.NoticeAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通知Activity
 */
public class NoticeActivity extends BaseActivity {
    public static final String TAG = "NoticeActivity";

    private @ViewInject(R.id.lv_message) PullToRefreshListView lv_message;
    private @ViewInject(R.id.ll_header_notice) LinearLayout llHeaderNotice;
    private @ViewInject(R.id.iv_loading) ImageView ivLoading;
    private ListViewEmptyUtils listViewEmptyUtils;
    private NoticeAdapter adapter;
    private List<Notice> notices;
    /**
     * pageNo is the 1-based page sent to the server. Page 1 rebuilds the list, and higher pages
     * append to it.
     */
    private int pageNo;
    private boolean isUpdate = false;
    /**
     * isMore is true only when the last page held a full 20 items, and it decides whether pulling
     * up loads more.
     */
    private boolean isMore = false;
    private TextView tv;
    private ListView listView;

    /************实现Activity封装的工具类/控件***********/
    private @ViewInject(R.id.iv_left) ImageView iv_left;
    private @ViewInject(R.id.tv_left) TextView tv_left;
    private @ViewInject(R.id.tv_title) TextView tv_title;
    private @ViewInject(R.id.rl_left) RelativeLayout rl_left;
    /**********************************************/

    //网络请求标记
    private static final int FLAG_REQUEST_NOTICE_LIST = 0x001;
    private static final int REQUEST_HAS_READ = 0x002;

    //通知列表请求结果
    private Map<String, Object> noticeListResult;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_attention);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The loading image's drawable is cast to AnimationDrawable and started once the window has
     * focus, because a frame animation started in onCreate may not run. It is started again on
     * every focus change.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ivLoading != null) {
            AnimationDrawable animDrawable = (AnimationDrawable) ivLoading.getDrawable();
            animDrawable.start();
        }
    }

    @Override
    protected void setData() {
        try {
            rl_left.setVisibility(View.VISIBLE);
            tv_title.setText("通知");
            notices = new ArrayList<>();
            adapter = new NoticeAdapter(context, notices);
            // The header view holds tv, which later shows the total count from the server.
            View view = View.inflate(context,R.layout.view_header_notice_comment_attention,null);
            tv = (TextView) view.findViewById(R.id.tv);
            listView = lv_message.getRefreshableView();
            // The header is added before setAdapter, which older Android versions require for
            // ListView headers.
            listView.addHeaderView(view);
            listView.setAdapter(adapter);
            listViewEmptyUtils = new ListViewEmptyUtils(context,lv_message);
            // Page 1 is set before the first request so that handleNoticeListResult clears the
            // list before adding to it.
            pageNo = 1;
            loadData(FLAG_REQUEST_NOTICE_LIST);
            //忽略未读消息提醒
            loadData(REQUEST_HAS_READ);
            // Message 104 ends any refresh state on the pull-to-refresh view.
            handler.sendEmptyMessage(104);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    finish();
                }
            });

            lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    isUpdate = false;
                    // Resetting to page 1 makes the reply replace the list instead of appending to
                    // it.
                    pageNo = 1;
                    loadData(FLAG_REQUEST_NOTICE_LIST);
                }

                @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // When the last page was short there is nothing more to fetch. The user gets a
                    // toast, and 104 is sent to stop the pull-up spinner.
                    if (isMore) {
                        pageNo ++;
                        loadData(FLAG_REQUEST_NOTICE_LIST);
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        handler.sendEmptyMessage(104);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int type){
        RequestParams params;
        switch (type) {
            case FLAG_REQUEST_NOTICE_LIST:
                try {
                    // The request starts from RequestUtils.getRequestParams with the URL, biz and
                    // context. The callback gets the handler and this flag, which matches the
                    // handler's FLAG_REQUEST_NOTICE_LIST case.
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MESSAGE_DETAIL_URL, biz, context);
                    params.addQueryStringParameter("page",String.valueOf(pageNo));
                    // This page size of 20 must match the size test in handleNoticeListResult,
                    // which treats a shorter page as the last one.
                    params.addQueryStringParameter("limit",String.valueOf(20));
                    params.addQueryStringParameter("type","notify");
                    x.http().get(params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_NOTICE_LIST));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
            case REQUEST_HAS_READ:
                try {
                    // The read-mark request sends only type notify, with no paging parameters.
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_HAS_READ_URL, biz, context);
                    params.addQueryStringParameter("type","notify");
                    x.http().get(params, new MyHttpRequestCallBack(handler,REQUEST_HAS_READ));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;
        }
    }

    private void handleNoticeListResult(){
        try {
            // The refresh spinner is stopped first, whatever the reply contains.
            handler.sendEmptyMessage(104);
            if (noticeListResult != null) {
                ivLoading.setVisibility(View.GONE);
                lv_message.setVisibility(View.VISIBLE);
                int errno = StringUtils.toInt(noticeListResult.get("errno"));
                String message = StringUtils.toString( noticeListResult.get("message"));
                // errno 1 is the success code. Any other value shows the server's message as a
                // toast and leaves the list unchanged.
                if (errno == 1) {
                    if (pageNo == 1) {
                        if (notices != null) {
                            notices.clear();
                        }
                    }
                    Map<String,Object> data = (Map<String, Object>) noticeListResult.get("data");
                    int total = StringUtils.toInt(data.get("total"));
                    // For example, a total of 35 gives the header text 共有35条通知.
                    tv.setText("共有"+total+"条通知");
                    String notify = data.get("notify").toString();
                    // A page with fewer than 20 entries is the last one. With 20 entries, isMore
                    // becomes true and pull-up fetches pageNo + 1; with 7, it becomes false and
                    // the next pull-up only shows no_more.
                    if(((List)data.get("notify")).size() < 20){
                        isMore = false;
                    }else{
                        isMore = true;
                    }
                    if(StringUtils.isNotEmpty(notify)){
                        // The entries are parsed into Notice objects with fastjson, appended to
                        // the shared notices list, and then pushed to the adapter.
                        List<Notice> temp = JSON.parseArray(notify,Notice.class);
                        notices.addAll(temp);
                        adapter.updateData(notices);
                    }
                    // If the list is still empty after merging, ListViewEmptyUtils shows an
                    // empty-data image.
                    if (notices.size() == 0) {
                        listViewEmptyUtils.setEmptyImage(R.mipmap.icon_no_data);
                    }
                } else {
                    ToastUtils.show(context,message);
                }
            }
        } catch (Exception e){
            // Any failure here, such as a missing data map, goes to ExceptionUtil; by then the
            // refresh has already been stopped.
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The Handler is a field initializer, so it exists before onCreate calls setData. It is
     * created on the main thread, so its messages run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case FLAG_REQUEST_NOTICE_LIST:
                        // msg.obj carries the parsed reply map, which is kept in noticeListResult
                        // for handleNoticeListResult to read.
                        noticeListResult = (Map<String, Object>) msg.obj;
                        if(noticeListResult != null){
                            LogUtil.i(TAG,noticeListResult.toString());
                            handleNoticeListResult();
                        }
                        break;
                    case 104:
                        lv_message.onRefreshComplete();
                        break;
                }
            }catch (Exception e){
                ExceptionUtil.handle(e);
            }
        }
    };
}
