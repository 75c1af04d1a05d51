/*
 * Settings screen with a switch that closes message alerts and a logout action, both working
 * through the shared biz object. The switch starts from the stored value and writes every change
 * back at once. Logout clears the stored uid and token, ends the chat client session, opens the
 * login screen and finishes the open activities.
 */
package com.lanmerio.adviser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanmerio.adviser.MyApplication;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置：关闭消息提醒，退出登录
 */
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.rl_left) private RelativeLayout rl_left;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.cb_notice) private CheckBox cb_notice;
    @ViewInject(R.id.tv_logout) private TextView tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_setting);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        tv_title.setText("设置");
        // This runs before addListeners attaches the change listener, so loading the saved value
        // does not write it back.
        cb_notice.setChecked(biz.getCloseNotice());
    }

    @Override
    protected void addListeners() {
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                biz.setCloseNotice(isChecked);
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings mark the user as logged out for the code that reads biz.
                biz.setUid("");
                biz.setToken("");
                EMClient.getInstance().logout(true);
                // The login screen is requested before finishAllActivity closes the remaining
                // screens.
                startActivity(new Intent(context, LoginActivity.class));
                MyApplication.getInstance().finishAllActivity();
            }
        });
    }
}
