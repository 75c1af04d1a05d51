/*
 * Renders a card message as a chat row through the EaseChatRow hooks it overrides. onFindViewById
 * fills the three view fields, and onSetUpView then writes into them, so views must be found
 * before setup. Every attribute read falls back to an empty string when the attribute is missing.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.constant.ChatConstant;
import com.lanmerio.adviser.WebviewActivity;

/**
 * Chat row built from the car layouts: the card's picture, name and shop come from the message's
 * ChatConstant attributes; a tap opens the card's page. The update hook does nothing.
 */
public class EaseChatRowCar extends EaseChatRow{
    protected ImageView iv_car;
    protected TextView tv_market_price;
    protected TextView tv_car_name;
    public EaseChatRowCar(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received messages use the received layout and all others the sent one; both layouts must
        // contain iv_car, tv_car_name and tv_market_price.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_car : R.layout.ease_row_sent_car, this);
    }

    @Override
    protected void onFindViewById() {
        iv_car = (ImageView) findViewById(R.id.iv_car);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_market_price = (TextView) findViewById(R.id.tv_market_price);
    }

    @Override
    protected void onSetUpView() {
        Glide.with(context).load(message.getStringAttribute(ChatConstant.AVATAR, "")).into(iv_car);
        tv_car_name.setText(message.getStringAttribute(ChatConstant.NICK_NAME, ""));
        // The shop text is shown in the view named tv_market_price.
        tv_market_price.setText(message.getStringAttribute(ChatConstant.SHOP, ""));
    }

    @Override
    protected void onBubbleClick() {
        // WebviewActivity gets the card URL under PageTo and the nickname as title; a missing URL
        // is passed on as an empty string.
        context.startActivity(new Intent(context, WebviewActivity.class)
                .putExtra("PageTo", message.getStringAttribute(ChatConstant.CARD_URL, ""))
                .putExtra("title", message.getStringAttribute(ChatConstant.NICK_NAME, "")));
    }

    @Override
    protected void onUpdateView() {
    }
}
