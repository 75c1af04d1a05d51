/*
 * Shows one conversation with a customer and sends text or business-card messages to it. setData
 * reads the userId and title extras, attaches ChatAdapter and calls refresh. refresh reloads the
 * whole conversation from EMClient into the shared messages list. send builds a message, hands it
 * to the chat manager and calls refresh again. ChatAdapter draws card messages with EaseChatRowCar
 * and every other message as a plain text row.
 */
package com.lanmerio.adviser.EaseMob.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.constant.ChatConstant;
import com.hyphenate.easeui.dao.CommonDao;
import com.hyphenate.easeui.dao.DBOpenHelper;
import com.hyphenate.easeui.domain.UserInfo;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCar;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 与客户的会话。extras: userId（"user" + 客户 id），title（客户名）
 */
public class ChatActivity extends BaseActivity {

    @ViewInject(R.id.rl_left) private RelativeLayout rl_left;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.lv_chat) private ListView lv_chat;
    @ViewInject(R.id.et_content) private EditText et_content;
    @ViewInject(R.id.tv_card) private TextView tv_card;
    @ViewInject(R.id.tv_send) private TextView tv_send;

    /**
     * Chat account of the other party; it is both the send target and the conversation id.
     */
    private String userId;
    /**
     * Only refresh clears and refills this list; ChatAdapter only reads it.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private ChatAdapter adapter = new ChatAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_chat);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        userId = getIntent().getStringExtra("userId");
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            // 客户资料按不带 "user" 前缀的 id 存放
            UserInfo info = new CommonDao(new DBOpenHelper(context)).getUserInfo(userId.replace("user", ""));
            // Uses the stored nickname when a local profile exists, otherwise shows the raw
            // userId.
            title = info != null ? info.getNickName() : userId;
        }
        tv_title.setText(title);
        lv_chat.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void addListeners() {
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // Empty input sends nothing and leaves the field as it is.
                if (StringUtils.isNotEmpty(content)) {
                    send(content, ChatConstant.TXT_TYPE);
                    et_content.setText("");
                }
            }
        });
        tv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card body is fixed text; the card data travels in the attributes that send
                // adds.
                send("[名片]", ChatConstant.CARD_TYPE);
            }
        });
    }

    /**
     * 发送文字或自己的微名片
     */
    private void send(String content, String type) {
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        message.setAttribute(ChatConstant.TYPE, type);
        // Only cards carry these extra attributes, filled from the logged-in user's data in biz;
        // the link is the card page URL with ?uid= appended.
        if (ChatConstant.CARD_TYPE.equals(type)) {
            message.setAttribute(ChatConstant.CARD_URL, RequestConstant.REQUEST_MICRO_CARD_H5_INDEX_URL + "?uid=" + biz.getUid());
            message.setAttribute(ChatConstant.AVATAR, RequestConstant.BASE_IMAGE_URL + biz.getUserAvatar());
            message.setAttribute(ChatConstant.NICK_NAME, biz.getUserName());
            message.setAttribute(ChatConstant.SHOP, biz.getDealerName());
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Refreshing right after sendMessage makes the outgoing message appear at once.
        refresh();
    }

    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        messages.clear();
        if (conversation != null) {
            // Every refresh marks the whole conversation as read before copying its messages.
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the last entry, the newest message.
        lv_chat.setSelection(messages.size() - 1);
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            // Messages without a type attribute default to "" and take the text path.
            if (ChatConstant.CARD_TYPE.equals(message.getStringAttribute(ChatConstant.TYPE, ""))) {
                // Card rows are built new on every call and never reuse convertView.
                EaseChatRowCar row = new EaseChatRowCar(context, message, position, this);
                row.setUpView(message, position);
                return row;
            }
            // convertView is reused only when it is a TextView, so a card row is never recycled as
            // a text row.
            TextView tv = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) View.inflate(context, R.layout.item_chat_text, null);
            // Sent messages align right and received ones align left.
            tv.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
            // Expects a text body; send creates only text messages.
            tv.setText(((EMTextMessageBody) message.getBody()).getMessage());
            return tv;
        }
    }
}
