/*
 * Lets the user pick one entry from a list fetched from the server and hands it back to the
 * caller. setData reads the mode and the earlier choice from the intent, puts a leading catch-all
 * entry with an empty id into the shared sorts list and starts a GET request. The reply reaches
 * the handler, which appends the server entries to that same list, marks the one whose id matches
 * the earlier choice and redraws. Tapping a row returns that Car with RESULT_OK and closes the
 * screen.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.SortAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.entitiy.Car;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类型/排序选择：frompage 0 文章、1 活动、2 相册；带 mine_type 时选类型（返回 "type"），否则选排序（返回 "sort"）。
 */
public class SelectSortActivity extends BaseActivity {

    @ViewInject(R.id.rl_left)
    private RelativeLayout rl_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_sort)
    private ListView lv_sort;

    /**
     * Rows are picked by the frompage extra and columns by mode: column 0 is the type list, column
     * 1 the sort list. For example, frompage 1 in sort mode requests the activity sort list URL. A
     * frompage outside 0 to 2 throws in setData, and the catch in onCreate logs it.
     */
    private static final String[][] URLS = {
            {RequestConstant.REQUEST_ARTICLE_TYPE_LIST_URL, RequestConstant.REQUEST_ARTICLE_SORT_LIST_URL},
            {RequestConstant.REQUEST_ACTIVITY_TYPE_LIST_URL, RequestConstant.REQUEST_ACTIVITY_SORT_LIST_URL},
            {RequestConstant.REQUEST_PHOTO_TYPE_LIST_URL, RequestConstant.REQUEST_PHOTO_SORT_LIST_URL}};
    /**
     * True when the intent carries the MINE_TYPE extra. It picks the extra that is read, the
     * title, the first-row label, the URL column and the result key.
     */
    private boolean isType;
    /**
     * The entry the caller chose before. It may be null, and then the catch-all row is marked.
     */
    private Car current;
    /**
     * The adapter holds this same list. Index 0 is the catch-all entry and server rows follow in
     * reply order, so list positions equal adapter positions.
     */
    private List<Car> sorts = new ArrayList<>();
    private SortAdapter adapter;

    /**
     * Created while the activity is constructed on the main thread, so replies are handled there
     * and may touch the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result == null) {
                    return;
                }
                // Any errno other than 1 is a failure: the server message is toasted and the list
                // keeps only the catch-all row.
                if (StringUtils.toInt(result.get("errno")) != 1) {
                    ToastUtils.show(context, StringUtils.toString(result.get("message")));
                    return;
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("data");
                // A missing data list adds nothing, but the adapter is still refreshed below.
                for (int i = 0; list != null && i < list.size(); i++) {
                    Car car = new Car();
                    car.setId(StringUtils.toString(list.get(i).get("id")));
                    car.setCar_name(StringUtils.toString(list.get(i).get("name")));
                    car.setField(StringUtils.toString(list.get(i).get("field")));
                    sorts.add(car);
                    // The position is sorts.size() - 1 because the entry was just appended. For
                    // example, if the match is the third returned entry, it sits at position 3
                    // behind the catch-all.
                    if (current != null && car.getId().equals(current.getId())) {
                        adapter.setCurrentPosition(sorts.size() - 1);
                    }
                }
                // This passes the list object the adapter already holds, so the call only triggers
                // a redraw.
                adapter.updateData(sorts);
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_select_sort);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        rl_left.setVisibility(View.VISIBLE);
        isType = getIntent().hasExtra(Constant.MINE_TYPE);
        // The earlier choice is read from the extra that matches the mode, so a caller in sort
        // mode must pass it under MINE_SORT.
        current = (Car) getIntent().getSerializableExtra(isType ? Constant.MINE_TYPE : Constant.MINE_SORT);
        tv_title.setText(isType ? "选择类型" : "选择排序");
        Car all = new Car();
        all.setId("");
        all.setCar_name(isType ? "全部" : "默认");
        sorts.add(all);
        adapter = new SortAdapter(context, sorts);
        lv_sort.setAdapter(adapter);
        // The catch-all row is marked when nothing was chosen or the choice has an empty id.
        // Otherwise marking waits for the handler.
        if (current == null || StringUtils.isEmpty(current.getId())) {
            adapter.setCurrentPosition(0);
        }
        RequestParams params = RequestUtils.getRequestParams(
                URLS[getIntent().getIntExtra("frompage", 0)][isType ? 0 : 1], biz, context);
        // The reply comes later through the handler, after addListeners has run, so rows can be
        // tapped before the server entries appear.
        x.http().get(params, new MyHttpRequestCallBack(handler, 1));
    }

    @Override
    protected void addListeners() {
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes sorts directly because the list shows no header rows.
                // Choosing the catch-all returns a Car with an empty id.
                intent.putExtra(isType ? "type" : "sort", sorts.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
