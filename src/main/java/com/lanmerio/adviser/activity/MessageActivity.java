/*
 * Shows the same message list as the message page by placing a MessageFragment into this screen's
 * container. onCreate sets the layout, then calls init, setData and addListeners in that order,
 * and passes any exception from these steps to ExceptionUtil.handle.
 */
package com.lanmerio.adviser.activity;

import android.os.Bundle;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.fragment.MessageFragment;

/**
 * 消息中心：与消息页相同的内容
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set first, so that fl_message_container exists when setData adds
            // the fragment into it.
            setContentView(R.layout.activity_message);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_message_container, new MessageFragment()).commit();
    }

    @Override
    protected void addListeners() {
    }
}
