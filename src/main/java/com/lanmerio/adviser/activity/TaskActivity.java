/*
 * Shows the user's task screen: two task lists and a growth-value summary. setData binds empty
 * lists to two TaskAdapter instances and then sends two GET requests, each callback carrying a
 * flag. The handler gets each parsed response map with that flag in msg.what and routes it to
 * handleTaskListResult or handleGrowResult. Both of those methods treat errno 1 as success and
 * otherwise toast the server message. Either request may finish first, and each one updates only
 * its own views.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.TaskAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.CircleImageView;
import com.lanmerio.adviser.common.widget.NoScrollListView;
import com.lanmerio.adviser.entitiy.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务
 */
public class TaskActivity extends BaseActivity {
    public static final String TAG = "TaskActivity";
    /**
     * Request flags: each is passed to MyHttpRequestCallBack and comes back as msg.what, so the
     * values must stay distinct.
     */
    private static final int FLAG_REQUEST_TASK_LIST = 1;
    private static final int FLAG_GROW_VALUE = 2;

    @ViewInject(R.id.rl_left) RelativeLayout rlLeft;
    @ViewInject(R.id.tv_go_to) TextView tvGoTo;
    @ViewInject(R.id.civ_head) CircleImageView civHead;
    @ViewInject(R.id.tv_current_rating) TextView tvCurrentTask;
    @ViewInject(R.id.tv_grow) TextView tvGrow;
    @ViewInject(R.id.tv_task_state) TextView tv_task_state;
    @ViewInject(R.id.tv_persent) TextView tvPersent;
    @ViewInject(R.id.lv_everyday_task) NoScrollListView lvEverydayTask;
    @ViewInject(R.id.lv_base_mark) NoScrollListView lvBaseMark;

    /**
     * Latest response maps, stored by the handler just before the matching handle method reads
     * them.
     */
    private Map<String, Object> taskListResult;
    private Map<String, Object> growResult;

    private TaskAdapter everydayAdapter;
    private TaskAdapter baseMarkAdapter;

    /**
     * Backing lists; the handlers replace these references with freshly parsed lists instead of
     * filling the originals.
     */
    private List<Task> everydayTasks;
    private List<Task> baseMarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come first, because the @ViewInject fields refer to views in this
        // layout and setData uses them straight away.
        try {
            setContentView(R.layout.activity_task);

            // 注入框架
            init();
            // 分配数据
            setData();
            // 添加监听
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            everydayTasks = new ArrayList<>();
            baseMarks = new ArrayList<>();

            // The third argument, 0 or 1, is the only difference between the two adapters; both
            // lists stay empty until the task-list response arrives.
            everydayAdapter = new TaskAdapter(context, everydayTasks, 0);
            baseMarkAdapter = new TaskAdapter(context, baseMarks, 1);

            lvEverydayTask.setAdapter(everydayAdapter);
            lvBaseMark.setAdapter(baseMarkAdapter);

            // 请求任务列表
            loadData(FLAG_REQUEST_TASK_LIST);
            // 请求成长值
            loadData(FLAG_GROW_VALUE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // The left area closes the screen; the other link opens RatingActivity through
            // enterPage.
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvGoTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(RatingActivity.class);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**加载数据*/
    private void loadData(int flag) {
        RequestParams params;

        try {
            // An unknown flag matches no case and sends nothing.
            switch (flag) {
                case FLAG_REQUEST_TASK_LIST:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MAIN_TASK_LIST_URL, biz, context);
                    // Both requests are GETs that RequestUtils builds from a URL constant plus biz
                    // and context; the responses arrive later through handler.
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_TASK_LIST));
                    break;
                case FLAG_GROW_VALUE:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MAIN_TASK_GROW_VALUE_URL, biz, context);
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_GROW_VALUE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * It is built with the no-argument constructor while the activity is constructed, so messages
     * run on the main thread's looper and can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_TASK_LIST:
                        // A null payload is skipped without any toast.
                        taskListResult = (Map<String, Object>) msg.obj;

                        if (taskListResult != null) {
                            LogUtil.i(TAG, taskListResult.toString());
                            handleTaskListResult();
                        }
                        break;
                    case FLAG_GROW_VALUE:
                        growResult = (Map<String, Object>) msg.obj;

                        if (growResult != null) {
                            LogUtil.i(TAG, growResult.toString());
                            handleGrowResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void handleGrowResult() {
        try {
            if (growResult != null) {
                int errno = StringUtils.toInt(growResult.get("errno"));
                String message = StringUtils.toString(growResult.get("message"));

                // Only errno 1 counts as success; any other value shows message as a toast.
                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) growResult.get("data");
                    // Every value is read before any view changes, so a missing data map throws
                    // here and the screen keeps its previous values.
                    int user_score = StringUtils.toInt(data.get("user_score"));
                    int leftScore = StringUtils.toInt(data.get("leftScore"));
                    int leftCount = StringUtils.toInt(data.get("leftCount"));
                    int percent = StringUtils.toInt(data.get("percent"));

                    tvPersent.setText(percent + "%");
                    tvGrow.setText(user_score + "");
                    // For example, leftCount 3 and leftScore 30 give a sentence with 3 and 30 in
                    // the highlight colour; Html.fromHtml turns the font tags into colour spans.
                    tv_task_state.setText(Html.fromHtml("今天还可以完成<font color='#ff6243'>" + leftCount + "</font>个任务，获得<font color='#ff6243'>" + leftScore + "</font>成长值"));
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleTaskListResult() {
        try {
            if (taskListResult != null) {
                int errno = StringUtils.toInt(taskListResult.get("errno"));
                String message = StringUtils.toString(taskListResult.get("message"));

                if (errno == 1) {
                    // data is expected to be a list of sections: section 0 holds the daily tasks
                    // and section 1 the base marks.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) taskListResult.get("data");

                    // An empty or missing list leaves both adapters on their previous data.
                    if (list != null && list.size() > 0) {
                        // 每日任务
                        String s = JSON.toJSONString(list.get(0));
                        // The section is written back to JSON text and reparsed with parseArray
                        // into Task objects, so each section must be a JSON array whose objects
                        // match Task's fields.
                        everydayTasks = JSON.parseArray(s, Task.class);
                        everydayAdapter.updateData(everydayTasks);

                        // With only one section, the base-mark list is left unchanged.
                        if (list.size() > 1) {
                            // 基础分
                            s = JSON.toJSONString(list.get(1));
                            baseMarks = JSON.parseArray(s, Task.class);
                            baseMarkAdapter.updateData(baseMarks);
                        }
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
