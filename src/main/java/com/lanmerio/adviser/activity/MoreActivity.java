/*
 * Shows a menu screen of five rows that lead elsewhere: the help page in WebviewActivity, the
 * invite, feedback and settings screens, and the phone dialer for the service number. onCreate
 * sets the layout, then runs init, setData and addListeners in that order. All of this sits inside
 * one try block, so any failure goes to ExceptionUtil instead of ending the activity. Of the title
 * bar views, only rl_left is made visible and given a handler, which closes the screen.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/** * 更多Activity */
public class MoreActivity extends BaseActivity {
    public static final String TAG = "MoreActivity";

    private @ViewInject(R.id.ll_help) LinearLayout ll_help;
    private @ViewInject(R.id.ll_invite) LinearLayout ll_invite;
    private @ViewInject(R.id.ll_feed_back) LinearLayout ll_feed_back;
    private @ViewInject(R.id.ll_service) LinearLayout ll_service;
    private @ViewInject(R.id.ll_set) LinearLayout ll_set;

    /************实现Activity封装的工具类/控件***********/
    private @ViewInject(R.id.iv_left) ImageView iv_left;
    private @ViewInject(R.id.tv_left) TextView tv_left;
    private @ViewInject(R.id.tv_title) TextView tv_title;
    private @ViewInject(R.id.rl_left) RelativeLayout rl_left;
    /**********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout is set first because setData and addListeners work on views from
            // activity_more.
            setContentView(R.layout.activity_more);
            init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void testScan() {
        JSONObject eventObject = new JSONObject();
            try {
                // 文章ID
                eventObject.put("article_id","1");
                // 用户ID
                eventObject.put("user_id","007");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        //需要统计的事件名
        ZhugeSDK.getInstance().track(getApplicationContext(),"文章浏览量", eventObject);

    }

    /**
     * Gives the title bar its fixed text and shows rl_left, the tap target that addListeners wires
     * to finish().
     */
    @Override protected void setData() {
        tv_title.setText("更多");
        rl_left.setVisibility(View.VISIBLE);
    }

    @Override protected void addListeners() {
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The help page is a web page: WebviewActivity gets the URL under the "PageTo"
                // extra and the toolbar text under "title", taken from the helpcenter string
                // resource.
                Intent intent = new Intent(context,WebviewActivity.class);
                intent.putExtra("PageTo",RequestConstant.HELP_URL);
                intent.putExtra("title",getResources().getString(R.string.helpcenter));
                startActivity(intent);
            }
        });

        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // enterPage, inherited from BaseActivity, opens the given activity class; the
                // invite, feedback and settings rows all go this way with no extras.
                enterPage(InviteFriendActivity.class);
            }
        });

        ll_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                enterPage(FeedBackActivity.class);
            }
        });

        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number from the serviceNumber string
                // filled in. The user still has to press call, so the app needs no phone-call
                // permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.serviceNumber)));
                startActivity(intent);
            }
        });

        ll_set.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                enterPage(SettingActivity.class);
            }
        });

    }
}
