package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.ShareUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InviteFriendActivity extends BaseActivity {


    public static final String TAG = "InviteFriendActivity";

    private static final int FLAG_REQUEST_INVITE_FRIEND = 0x01;

    //邀请码
    @ViewInject(R.id.tv_invite_code)
    TextView tvInviteCode;
    //显示邀请多少个人
    @ViewInject(R.id.tv_invite_total_people)
    TextView tvInviteTotalPeople;
    //邀请好友
    @ViewInject(R.id.tv_invite_friend)
    TextView tvInviteFriend;
    //头部
    @ViewInject(R.id.rl_header)
    RelativeLayout rlHeader;
    //返回键
    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;
    //标题
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_introduction)
    TextView tv_introduction;

    private Map<String, Object> inviteDataResult;

    private int total;
    private String code;
    private String intro;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_INVITE_FRIEND:
                        inviteDataResult = (Map<String, Object>) msg.obj;
                        if (inviteDataResult != null) {
                            LogUtil.i(TAG, inviteDataResult.toString());
                            handleInviteDataResult();
                        }
                        break;
                }
            } catch (Exception error) {
                ExceptionUtil.handle(error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_invite_friend);
            init();
            setData();
            addListeners();
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    @Override
    protected void setData() {
        try {
            tvTitle.setText("邀请同行");
            rlHeader.setBackgroundColor(Color.TRANSPARENT);
            rlLeft.setVisibility(View.VISIBLE);
            loadData(FLAG_REQUEST_INVITE_FRIEND);
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    @Override
    protected void addListeners() {
        try {
            tvInviteFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.showShareDialog(context, handler, "卖好车，更简单", intro
                            , RequestConstant.BASE_IMAGE_URL + "app/logo/logo.jpg", RequestConstant.REQUEST_INVITE_FRIEND_SHARE_URL+biz.getUid());
                }
            });
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }


    private void loadData(int flag) {
        switch (flag) {
            case FLAG_REQUEST_INVITE_FRIEND:
                RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_INVITE_FRIEND_DATA_URL, biz, context);
                x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_INVITE_FRIEND));
                break;
        }
    }

    private void handleInviteDataResult() {
        try {
            if (inviteDataResult != null) {
                int errno = StringUtils.toInt(inviteDataResult.get("errno"));
                String message = StringUtils.toString(inviteDataResult.get("message"));
                if (errno == 1) {
                    Map map = (Map<String, Object>) inviteDataResult.get("data");
                    if (map != null) {
                        total = StringUtils.toInt(map.get("total"));
                        code = StringUtils.toString(map.get("code"));
                        intro = StringUtils.toString(map.get("intro"));
                        if(total == 0){
                            tvInviteTotalPeople.setText("暂时无邀请,请邀请同行");
                        }else{
                            tvInviteTotalPeople.setText("我邀请了共" + total + "人");
                        }
                        tvInviteCode.setText(code);
                        tv_introduction.setText(intro);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }
}
