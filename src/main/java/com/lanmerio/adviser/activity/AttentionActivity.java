/*
 * Lists, page by page in a pull-to-refresh list, the customers who followed the user. setData
 * builds a SimpleAdapter over the attentions list and then sends two requests: the first page of
 * "attention" messages and a has-read call of the same type. Both replies reach one handler, which
 * acts only on list replies. Pull-down reloads page 1 and pull-up asks for the next page, with
 * pageNo shared between the listeners and the handler.
 */
package com.lanmerio.adviser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注：关注我的客户，每行是 /message/list/ type=attention 的一条（Attention 的字段）
 */
public class AttentionActivity extends BaseActivity {

    private static final int FLAG_LIST = 1;
    /**
     * The handler returns early on replies with this flag.
     */
    private static final int FLAG_HAS_READ = 2;

    @ViewInject(R.id.rl_left) private RelativeLayout rl_left;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.iv_loading) private ImageView iv_loading;
    @ViewInject(R.id.lv_message) private PullToRefreshListView lv_message;

    private List<Map<String, Object>> attentions = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Page last requested: 1 replaces the list, and higher pages append to it.
     */
    private int pageNo = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                // Has-read replies and null results stop here, leaving the loading state and the
                // list untouched.
                if (msg.what != FLAG_LIST || result == null) {
                    return;
                }
                // Ends the refresh animation and swaps the loader for the list on both success and
                // error replies.
                lv_message.onRefreshComplete();
                iv_loading.setVisibility(View.GONE);
                lv_message.setVisibility(View.VISIBLE);
                if (StringUtils.toInt(result.get("errno")) == 1) {
                    // Page 1 replaces the old rows so a pull-down does not duplicate them. For
                    // example, after pages 1 to 3 have loaded 60 rows, a pull-down sets pageNo to
                    // 1 and those rows are cleared before the new 20 arrive.
                    if (pageNo == 1) {
                        attentions.clear();
                    }
                    attentions.addAll((List<Map<String, Object>>) result.get("data"));
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, StringUtils.toString(result.get("message")));
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

    @Override
    protected void setData() {
        tv_title.setText("关注");
        // Each row map's user_name, car_name and ctime_str fill the name, content and time views.
        // The adapter wraps the attentions list itself, so changes need only notifyDataSetChanged.
        adapter = new SimpleAdapter(context, attentions, R.layout.item_notice,
                new String[]{"user_name", "car_name", "ctime_str"}, new int[]{R.id.tv_name, R.id.tv_content, R.id.tv_time});
        lv_message.getRefreshableView().setAdapter(adapter);
        loadData(FLAG_LIST);
        loadData(FLAG_HAS_READ);
    }

    private void loadData(int flag) {
        try {
            RequestParams params;
            if (flag == FLAG_LIST) {
                // Only the list call is paged, at 20 rows per page.
                params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MESSAGE_DETAIL_URL, biz, context);
                params.addQueryStringParameter("page", String.valueOf(pageNo));
                params.addQueryStringParameter("limit", "20");
            } else {
                params = RequestUtils.getRequestParams(RequestConstant.REQUEST_HAS_READ_URL, biz, context);
            }
            // Both calls carry type=attention.
            params.addQueryStringParameter("type", "attention");
            x.http().get(params, new MyHttpRequestCallBack(handler, flag));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                loadData(FLAG_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is raised before the request, so the handler appends the reply as that
                // page.
                pageNo++;
                loadData(FLAG_LIST);
            }
        });
    }
}
