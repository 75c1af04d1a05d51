/*
 * Hosts one MarketFragment2 that lists what the user has published, placed in a container of
 * activity_my_publish. The caller passes a Bundle under the "initValues" extra. setData reads its
 * pageFlag to pick the title and hands the same Bundle on as the fragment's arguments, so the
 * fragment sees the same keys. A back area closes the screen.
 */
package com.lanmerio.adviser.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.fragment.MarketFragment2;

import org.xutils.view.annotation.ViewInject;

/**
 * 我发布的Activity--活动列表/图文列表
 */
public class MyPublishActivity extends BaseActivity {
    public static final String TAG = "MyPublishActivity";
    private @ViewInject(R.id.rl_left) RelativeLayout rl_left;
    private @ViewInject(R.id.tv_title) TextView tv_title;

    private int pageFlag;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_publish);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override protected void setData() {
        try {
            rl_left.setVisibility(View.VISIBLE);

            // getBundleExtra returns null when the extra is missing; in that case the title is
            // left as it is and the fragment gets null arguments.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if(bundle != null && bundle.containsKey("pageFlag")){
                pageFlag = bundle.getInt("pageFlag");
                // pageFlag picks the title: 0 for articles, 1 for activities, 2 for the album. For
                // example, a Bundle with pageFlag 1 shows the activity string. Any other value
                // leaves the title unchanged.
                switch (pageFlag){
                    case 0:
                        tv_title.setText(getResources().getString(R.string.artical));
                        break;
                    case 1:
                        tv_title.setText(getResources().getString(R.string.activity));
                        break;
                    case 2:
                        tv_title.setText(getResources().getString(R.string.mine_album));
                        break;
                    default:
                        break;
                }
            }

            MarketFragment2 marketFragment2 = new MarketFragment2();
            marketFragment2.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace puts the fragment into fl_mypublish_container and removes any fragment
            // already there, so only one list is shown.
            fragmentManager.beginTransaction().replace(R.id.fl_mypublish_container,marketFragment2).commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override protected void addListeners() {
        try {
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
