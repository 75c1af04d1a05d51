/*
 * Shows a paged, pull-to-refresh list of comment messages, marks them read on the server, and lets
 * the user reply to one through a dialog. setData builds the adapter and list header, then sends
 * the first list request and the has-read request. loadData builds each xUtils request and passes
 * it to MyHttpRequestCallBack along with the handler and a flag, and the handler's cases send the
 * returned maps on to handleCommentListResult or handleHasReadResult. The fields pageNo, isMore,
 * comments, currentComment and content carry state between these steps.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.CommentAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Comment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity {

    public static final String TAG = "CommentActivity";

    /**
     * List responses come back under this flag, while loadData is asked for a list with
     * REQUEST_LIST.
     */
    private static final int FLAG_REQUEST_COMMENT_LIST = 1;
    /**
     * These are the request kinds loadData accepts; REQUEST_REPLY and REQUEST_HAS_READ are also
     * handed to the callback as response flags.
     */
    private static final int REQUEST_LIST = 2;
    private static final int REQUEST_REPLY = 3;
    private static final int REQUEST_HAS_READ = 4;

    @ViewInject(R.id.rl_left)
    private RelativeLayout rl_left;

    @ViewInject(R.id.tv_left)
    private TextView tv_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_loading)
    private ImageView ivLoading;

    @ViewInject(R.id.lv_message)
    private PullToRefreshListView lv_message;

    private CommentAdapter adapter;
    private List<Comment> comments;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Text view inside the list header, labelled in setData.
     */
    private TextView tv;
    /**
     * The 1-based page to request; it is set to 1 on first load and on pull-down, and raised by
     * one on pull-up only while isMore is true.
     */
    private int pageNo;
    private boolean isUpdate = false;
    /**
     * True when the last page came back full at 20 items, so another page may exist.
     */
    private boolean isMore = false;
    /**
     * Runs on the main looper; message 104 only ends the pull-to-refresh indicator, and any
     * exception while handling a message goes to ExceptionUtil instead of propagating.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_COMMENT_LIST:
                        // Stored in a field because handleCommentListResult reads it from there
                        // rather than from a parameter; a null obj is skipped.
                        commentListResult = (Map<String, Object>) msg.obj;

                        if (commentListResult != null) {
                            LogUtil.i(TAG, commentListResult.toString());
                            handleCommentListResult();
                        }
                        break;
                    case REQUEST_HAS_READ:
                        // Kept in a field for handleHasReadResult, which reads it from there.
                        hasReadResult = (Map<String, Object>) msg.obj;

                        if (hasReadResult != null) {
                            LogUtil.i(TAG, hasReadResult.toString());
                            handleHasReadResult();
                        }
                        break;
                    case 104:
                        lv_message.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    private ListView listView;
    /**
     * Last raw response maps, each one overwritten by the next response of its kind.
     */
    private Map<String, Object> commentListResult;
    private Map<String, Object> hasReadResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // setData and addListeners use the view fields, so the layout is set before them.
            setContentView(R.layout.activity_comment);
            init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ivLoading != null) {
            // The cast assumes the loading image's drawable is an AnimationDrawable; this runs on
            // every focus change, whether gained or lost.
            AnimationDrawable animDrawable = (AnimationDrawable) ivLoading.getDrawable();
            animDrawable.start();
        }
    }

    @Override
    protected void setData() {
        try {
            tv_title.setText("评论");
            rl_left.setVisibility(View.VISIBLE);

            // One list is shared with the adapter for the screen's life; page 1 clears it and
            // later pages append to it.
            comments = new ArrayList<Comment>();
            adapter = new CommentAdapter(context, comments);
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_message);

            View view = View.inflate(context, R.layout.view_header_notice_comment_attention, null);
            tv = (TextView) view.findViewById(R.id.tv);
            tv.setText("对我的评论");

            listView = lv_message.getRefreshableView();
            // The header is added before setAdapter and is not selectable, so the ListView wraps
            // the adapter and click positions count the header row.
            listView.addHeaderView(view, null, false);
            listView.setAdapter(adapter);

            //获取评论列表
            pageNo = 1;
            handler.sendEmptyMessage(104);
            // Both requests go out together, so their responses may arrive in either order.
            loadData(REQUEST_LIST);

            //更新为已读
            loadData(REQUEST_HAS_READ);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        try {
            RequestParams requestParams;

            switch (flag) {
                case REQUEST_LIST:
                    // Example: the third page sends page=3, limit=20, type=comment.
                    requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_MESSAGE_DETAIL_URL, biz, context);
                    requestParams.addQueryStringParameter("page", String.valueOf(pageNo));
                    requestParams.addQueryStringParameter("limit", String.valueOf(20));
                    requestParams.addQueryStringParameter("type", "comment");

                    x.http().get(requestParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_COMMENT_LIST));
                    break;
                case REQUEST_REPLY:
                    requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_REPLY_COMMENT_URL, biz, context);
                    // Reads currentComment and content, so the reply dialog sets both before this
                    // case runs; reply_id is the commenter's user id and reply_content quotes the
                    // original comment text.
                    requestParams.addQueryStringParameter("article_id", currentComment.getArticle_id() + "");
                    requestParams.addQueryStringParameter("reply_id", currentComment.getUser_id() + "");
                    requestParams.addQueryStringParameter("content", content);
                    requestParams.addQueryStringParameter("reply_content", currentComment.getContent());
                    x.http().post(requestParams, new MyHttpRequestCallBack(handler, REQUEST_REPLY));
                    break;
                case REQUEST_HAS_READ:
                    requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_HAS_READ_URL, biz, context);
                    requestParams.addQueryStringParameter("type", "comment");
                    x.http().get(requestParams, new MyHttpRequestCallBack(handler, REQUEST_HAS_READ));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent.getAdapter() is the header-wrapping adapter, so getItem maps the raw
                    // position past the header to the clicked Comment.
                    currentComment = (Comment) parent.getAdapter().getItem(position);
                    showReplyDialog();
                }
            });

            lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down reloads from page 1, and handleCommentListResult then replaces the
                    // list instead of appending.
                    pageNo = 1;
                    loadData(REQUEST_LIST);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // isMore comes from the last response; when it is false no request is sent,
                    // and message 104 is posted so the pull-up indicator still finishes.
                    if (isMore) {
                        pageNo++;
                        loadData(REQUEST_LIST);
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

    private void showReplyDialog() {
        // The dialog ignores touches outside it; only cancel or a non-empty confirm closes it.
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_reply_comment, null);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

        final EditText et_reply_detail = (EditText) view.findViewById(R.id.et_reply_detail);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.DatePickPopupAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Relies on currentComment having been set by the item click that opened this dialog.
        tv_nickname.setText(currentComment.getReal_name());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field before loadData because the REQUEST_REPLY case reads it from
                // there; empty input only shows a toast and keeps the dialog open.
                content = et_reply_detail.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(context, "请输入回复内容");
                } else {
                    loadData(REQUEST_REPLY);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reply text from the dialog, read by loadData for REQUEST_REPLY.
     */
    String content;

    private void handleCommentListResult() {
        try {
            // Posted first so the refresh indicator ends whether the response succeeds or fails.
            handler.sendEmptyMessage(104);

            if (commentListResult != null) {
                ivLoading.setVisibility(View.GONE);
                lv_message.setVisibility(View.VISIBLE);
                int errno = StringUtils.toInt(commentListResult.get("errno"));
                String msg = StringUtils.toString(commentListResult.get("message"));
                LogUtil.i("msg", msg);

                // errno 1 means success; any other value shows the server message as a toast and
                // leaves the list unchanged.
                if (errno == 1) {
                    // Page 1 replaces the list; later pages are appended after the existing items.
                    if (pageNo == 1 && comments != null) {
                        comments.clear();
                    }

                    String data = commentListResult.get("data").toString();
                    // A short page marks the end: with a limit of 20, a reply of 20 items sets
                    // isMore true and 13 sets it false. If data is absent, the cast or toString
                    // throws into the catch below.
                    if (((List) commentListResult.get("data")).size() < 20) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }

                    LogUtil.i(TAG, "data = " + data);
                    if (StringUtils.isNotEmpty(data)) {
                        List<Comment> temp = JSON.parseArray(data, Comment.class);

                        comments.addAll(temp);
                        adapter.updateData(comments);
                    }

                    // Checked after appending, so the empty image appears only when the list holds
                    // no comments at all, for example when page 1 returned zero items.
                    if (comments.size() == 0) {
                        listViewEmptyUtils.setEmptyImage(R.mipmap.icon_no_data);
                    }
                } else {
                    ToastUtils.show(context, msg);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The comment chosen by the last item click, read by showReplyDialog and by loadData for the
     * reply request.
     */
    private Comment currentComment;

    private void handleHasReadResult() {
        try {
            if (hasReadResult != null) {
                int errno = StringUtils.toInt(hasReadResult.get("errno"));
                String msg = StringUtils.toString(hasReadResult.get("message"));
                LogUtil.i("msg", msg);

                // Success is silent; only a failure message reaches the user.
                if (errno != 1) {
                    ToastUtils.show(context, msg);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
