/*
 * Splash screen that decides where the user goes next. setData starts a 3-second timer message
 * (what 0) and requests the dealer id. A successful dealer-id response stores the id and triggers
 * the qualification-state request, and statusLoading keeps the decision waiting while a request is
 * out. When the timer fires, a first launch opens FirstInViewImg. Otherwise the screen waits in
 * 200 ms steps until loading ends. It then logs into the chat service and opens MainActivity2, or
 * opens LoginActivity.
 */
package com.lanmerio.adviser;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanmerio.adviser.EaseMob.DemoHelper;
import com.lanmerio.adviser.activity.LoginActivity;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    private final static String TAG = "WelcomeActivity";

    @ViewInject(R.id.iv_welcome_bg)
    private ImageView ivWelcomeBg;//欢迎背景图片


    /**
     * These what values must differ from 0, since the handler's default case is the timer tick
     * that makes the navigation decision.
     */
    private static final int REQUEST_QULIFICATION_STATE = 1;

    private static final int REQUEST_GET_DEALERID = 2;
    private static final int HAS_DEALERID = 3;

    private Map<String, Object> getDealerIdResult;
    private Map<String, Object> qulificationStateResult;

    private boolean isFirstLoad;//是否第一次进入主界面

    private boolean hasBindPhoneNumber = false;
    /**
     * Each response sets this to false. handleGetDealerIdResult sets it back to true before the
     * qualification request, so the tick waits for the second response too.
     */
    private boolean statusLoading = true;//经销商和认证状态的请求是否还未结束
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case REQUEST_GET_DEALERID:
                        statusLoading = false;
                        getDealerIdResult = (Map<String, Object>) msg.obj;
                        if (getDealerIdResult != null) {
                            LogUtil.i(TAG, getDealerIdResult.toString());
                            handleGetDealerIdResult();
                        }
                        break;

                    case REQUEST_QULIFICATION_STATE:
                        statusLoading = false;
                        qulificationStateResult = (Map<String, Object>) msg.obj;
                        if (qulificationStateResult != null) {
                            LogUtil.i(TAG, qulificationStateResult.toString());
                            handleQulificationStateResult();
                        }
                        break;

                    case HAS_DEALERID:
                        loadData(REQUEST_QULIFICATION_STATE);
                        break;
                    // Reached by the what=0 tick from setData, and by the 200 ms re-posts while
                    // loading.
                    default:


                        if(isFirstLoad){


                            Intent intent=new Intent(WelcomeActivity.this, FirstInViewImg.class);
                            startActivity(intent);
                            //通过定义动画，方式切换生硬
                            overridePendingTransition(
                                    R.anim.enteralpha,R.anim.exitalpha
                                    //实现淡入淡出的效果
                            );
                            finish();
                        }else if (statusLoading) {
                            // 经销商和认证状态的请求还没回来，稍后再判断
                            handler.sendEmptyMessageDelayed(0, 200);
                        }else{
                            // Example: dealer id "15" with status "1" goes to the chat login.
                            // Dealer id "0", an empty id, or any other status opens LoginActivity.
                            if (!StringUtils.isEmpty(biz.getDealerId()) &&!"0".equals(biz.getDealerId())&&status.equals("1")) {
                                enterHuanxin();
                            } else {

                                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                //通过定义动画，方式切换生硬
                                overridePendingTransition(
                                        R.anim.enteralpha,R.anim.exitalpha
                                        //实现淡入淡出的效果
                                );
                                finish();
                            }


                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_welcome);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        /** 是否是第一次进入到主界面 */
        isFirstLoad = biz.getFirstLoadMain();
        hasBindPhoneNumber = biz.getHasPhoneNumber();
        // The decision runs no sooner than 3 seconds after launch, however fast the requests
        // return.
        handler.sendEmptyMessageDelayed(0, 3000);
        loadData(REQUEST_GET_DEALERID);
    }


    @Override

    protected void addListeners() {

    }

    private void loadData(int flag) {
        try {

            switch (flag) {
                case REQUEST_GET_DEALERID:

                    RequestParams dealerIdParams=RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_DEALER_ID, biz, context);
                    x.http().get(dealerIdParams, new MyHttpRequestCallBack(handler, REQUEST_GET_DEALERID));
                    break;
                case REQUEST_QULIFICATION_STATE:

                    RequestParams stateParams=RequestUtils.getRequestParams(RequestConstant.REQUEST_QULIFICATION_STATE_URL, biz, context);
                    x.http().get(stateParams, new MyHttpRequestCallBack(handler, REQUEST_QULIFICATION_STATE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            // Ends the process after finishing, so back on the splash screen exits the app
            // entirely.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts as "0", so if no qualification response arrives, the tick sends the user to
     * LoginActivity.
     */
    private String status="0";
    private void handleQulificationStateResult() {
        try {
            if (qulificationStateResult != null) {
                int errno = StringUtils.toInt(qulificationStateResult.get("errno"));
                String message = StringUtils.toString(qulificationStateResult.get("message"));

                if (errno == 1) {

                    // Only the status string is kept from the data map, and none of the switch
                    // cases below changes the outcome.
                    Map<String, Object> data = (Map<String, Object>) qulificationStateResult.get("data");
                    status = StringUtils.toString(data.get("status"));
                    String msg = StringUtils.toString(data.get("msg"));
                     switch (status) {
                        case "0":
                            break;
                        case "1":
                            break;
                        case "2":
                            break;

                        case "3":
                            break;
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleGetDealerIdResult() {
        if (getDealerIdResult != null) {
            int errno = StringUtils.toInt(getDealerIdResult.get("errno"));
            String message = StringUtils.toString(getDealerIdResult.get("message"));

            if (errno == 1) {
                // The dealer id arrives as a plain string under "data" and is saved in biz, where
                // the navigation check reads it.
                String dealerId = (String) getDealerIdResult.get("data");
                biz.setDealerId(dealerId);

                Message msg = new Message();
                msg.what = HAS_DEALERID;
                // Loading is re-armed before the next request is queued, so a tick landing between
                // the two responses waits instead of deciding early.
                statusLoading = true;
                handler.sendMessage(msg);
            } else{
                ToastUtils.show(context, message);
            }
        }
    }


    /**
     * Logs into the chat client as "saler" plus the user id, with the stored token. On success it
     * loads groups, conversations and the current profile, then opens MainActivity2. On failure it
     * shows the error and falls back to LoginActivity.
     */
    private void enterHuanxin(){

        EMClient.getInstance().login("saler"+biz.getUid(),biz.getToken(),new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                Intent intent = new Intent(WelcomeActivity.this, MainActivity2.class);
                startActivity(intent);
                //通过定义动画，方式切换生硬
                overridePendingTransition(
                        R.anim.enteralpha,R.anim.exitalpha
                        //实现淡入淡出的效果
                );
                finish();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The error toast and the switch to LoginActivity are posted to the UI thread with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                });

            }
        });
    }


}
