/*
 * Shows a read-only preview of one poster in a WebView and lets the user share it. setData reads
 * the poster id, title and intro from the initValues bundle of the launching Intent and loads the
 * preview URL built from that id. The share button later passes the same title and intro, a fixed
 * logo image and that URL to ShareUtils.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.ShareUtils;

import org.xutils.view.annotation.ViewInject;

public class PreviewPosterActivity extends BaseActivity {
    public static final String TAG = "PreviewPosterActivity" ;


    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft; //左返回键

    @ViewInject(R.id.tv_title)
    TextView tvTitle; //标题

    @ViewInject(R.id.iv_single_right)
    ImageView ivSingleRight; //右分享

    @ViewInject(R.id.frameWebview)
    WebView frameWebview;

    /**
     * Filled from the initValues bundle; if the id key is absent, posterId stays null and Java
     * string concatenation appends it to the URL as the text null.
     */
    private String posterId;
    private String title,intro;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_poster);
        init();
        setData();
        addListeners();

    }

    @Override
    protected void setData() {
        try {
            rlLeft.setVisibility(View.VISIBLE);
            tvTitle.setText("速销海报");
            ivSingleRight.setVisibility(View.VISIBLE);
            ivSingleRight.setImageResource(R.mipmap.icon_share);

            // The poster fields arrive nested in a bundle under initValues rather than as direct
            // extras.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if(null!=bundle) {
                if (bundle.containsKey("id")){
                    posterId = bundle.getString("id");
                }
            }
            title = bundle.getString("title");
            intro = bundle.getString("intro");
            LogUtil.i(TAG,"速销海报url = http://app.poster-site.example/poster/index/?poster_id="+posterId);
            frameWebview.loadUrl(RequestConstant.REQUEST_PREVIEW_POSTER_URL+posterId);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivSingleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new Handler is passed on each click, and the shared link is the same
                    // preview URL loaded into the WebView.
                    ShareUtils.showShareDialog(context, new Handler(), title, intro, RequestConstant.BASE_IMAGE_URL + "app/logo/logo.jpg", RequestConstant.REQUEST_PREVIEW_POSTER_URL+posterId);
                    LogUtil.i(TAG,"title = "+title+",intro = "+intro+",logo = http://img.poster-site.example/app/logo/logo.jpg,url = http://app.poster-site.example/poster/index/?poster_id="+posterId);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
