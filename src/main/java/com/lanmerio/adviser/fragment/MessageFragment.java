/*
 * Shows the message tab: three unread badges for comments, attentions and notices fetched from the
 * server, and a list of chat conversations read from the chat client and the local user database.
 * onCreateView inflates the layout and then runs init, setData and addListeners in that order, so
 * views exist before listeners are attached. refresh runs on every resume and whenever the
 * fragment is shown again. It sends an asynchronous request whose result comes back through
 * handler and fills the badges, while it rebuilds the chats list shared with the SimpleAdapter
 * right away. Tapping a conversation opens ChatActivity for it.
 */
package com.lanmerio.adviser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.dao.CommonDao;
import com.hyphenate.easeui.dao.DBOpenHelper;
import com.hyphenate.easeui.domain.UserInfo;
import com.lanmerio.adviser.EaseMob.ui.ChatActivity;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.activity.AttentionActivity;
import com.lanmerio.adviser.activity.CommentActivity;
import com.lanmerio.adviser.activity.MessageActivity;
import com.lanmerio.adviser.activity.NoticeActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息：评论、关注、通知的未读数，以及访客会话
 */
public class MessageFragment extends BaseFragment {

    /**
     * Tag for the unread-count request; handler does not read msg.what, so it treats every message
     * it receives as an unread-count result.
     */
    private static final int FLAG_UNREAD = 1;

    private TextView tvCommentNum;
    private TextView tvAttentionNum;
    private TextView tvNoticeNum;
    private ListView lvChat;
    private List<Map<String, String>> chats = new ArrayList<Map<String, String>>();
    private SimpleAdapter chatAdapter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The callback hands over the parsed response as a map; a null result is dropped
                // without any message to the user.
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result != null) {
                    // errno 1 means success; any other value shows the server's message as a toast
                    // and leaves the badges as they were.
                    if (StringUtils.toInt(result.get("errno")) == 1) {
                        Map<String, Object> data = (Map<String, Object>) result.get("data");
                        // The data keys comment, attention and notify feed the three badges in
                        // that order.
                        showNum(tvCommentNum, data.get("comment"));
                        showNum(tvAttentionNum, data.get("attention"));
                        showNum(tvNoticeNum, data.get("notify"));
                    } else {
                        ToastUtils.show(context, StringUtils.toString(result.get("message")));
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_message, container, false);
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
        ((TextView) thisView.findViewById(R.id.tv_title)).setText("消息");
        // The back row shows only when the host is MessageActivity; in any other host it is
        // hidden.
        thisView.findViewById(R.id.rl_left).setVisibility(getActivity() instanceof MessageActivity ? View.VISIBLE : View.GONE);
        tvCommentNum = (TextView) thisView.findViewById(R.id.tv_comment_num);
        tvAttentionNum = (TextView) thisView.findViewById(R.id.tv_attention_num);
        tvNoticeNum = (TextView) thisView.findViewById(R.id.tv_notice_num);
        lvChat = (ListView) thisView.findViewById(R.id.lv_chat);
        // The adapter reads the chats list itself, so refresh must change that same list in place
        // and call notifyDataSetChanged instead of assigning a new list.
        chatAdapter = new SimpleAdapter(context, chats, R.layout.item_notice,
                new String[]{"name", "last"}, new int[]{R.id.tv_name, R.id.tv_content});
        lvChat.setAdapter(chatAdapter);
    }

    @Override
    protected void addListeners() {
        thisView.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        thisView.findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(CommentActivity.class);
            }
        });
        thisView.findViewById(R.id.rl_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(AttentionActivity.class);
            }
        });
        thisView.findViewById(R.id.rl_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(NoticeActivity.class);
            }
        });
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes chats directly because the list has no header views.
                Map<String, String> chat = chats.get(position);
                // The full conversation id is passed as userId, not the id stripped of "user" that
                // is used for the profile lookup.
                startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("userId", chat.get("id")).putExtra("title", chat.get("name")));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume keeps counts and conversations current after the user returns
        // from a comment, attention, notice or chat page.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide get no onResume, so a refresh is also needed when
        // the fragment becomes visible.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 刷新未读数和会话列表
     */
    private void refresh() {
        try {
            // The request is asynchronous: badges update later through handler, while the
            // conversation list below is rebuilt right now.
            x.http().get(RequestUtils.getRequestParams(RequestConstant.REQUEST_UNREAD_MESSAGE_URL, biz, context),
                    new MyHttpRequestCallBack(handler, FLAG_UNREAD));
            // Cleared first so that repeated refreshes do not stack duplicate rows.
            chats.clear();
            CommonDao dao = new CommonDao(new DBOpenHelper(context));
            // Rows follow the iteration order of the returned map; nothing here sorts them by
            // time.
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                Map<String, String> chat = new HashMap<String, String>();
                chat.put("id", conversation.conversationId());
                // 客户资料按不带 "user" 前缀的 id 存放
                UserInfo info = dao.getUserInfo(conversation.conversationId().replace("user", ""));
                // Without a stored profile, the raw conversation id is shown as the name.
                chat.put("name", info != null ? info.getNickName() : conversation.conversationId());
                EMMessage last = conversation.getLastMessage();
                // An empty conversation shows an empty preview; otherwise the last message body is
                // read as text.
                chat.put("last", last != null ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
                chats.add(chat);
            }
            chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showNum(TextView tv, Object num) {
        // For example, 3 shows the badge with "3", while 0 or a negative count hides it.
        int n = StringUtils.toInt(num);
        tv.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so the badge is already correct when it next appears.
        tv.setText(String.valueOf(n));
    }
}
