/*
 * Signs a user in either by phone number plus SMS code or through a WeChat, QQ Zone or Sina Weibo
 * authorization, then routes them by qualification status. Click listeners check the input and
 * call loadData, which posts a request through xUtils with a callback tagged by the request flag;
 * the single Handler switches on that same flag and passes the stored response map to the matching
 * handle method. A successful login stores token, uid, phone and dealer id in biz and then asks
 * for the qualification state. The status in that reply opens an info form or runs the chat login
 * that leads to the main screen. A third-party account without a mobile number goes through a bind
 * dialog that reuses the code request and has its own countdown. The shared fields
 * operateLimitFlag, type, isBindVercode and one Timer carry state between the clicks, the ticks
 * and the responses.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanmerio.adviser.EaseMob.DemoHelper;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.OneKeyShareCallback;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also watches layout changes of the login scroll view and scrolls the form when the view shrinks
 * by more than a third of the screen height.
 */
public class LoginActivity extends BaseActivity implements View.OnLayoutChangeListener {
    public static final String TAG = "LoginActivity";

    /**
     * Message codes. loadData hands each request flag to MyHttpRequestCallBack along with the
     * handler, the handler reads results under the same values, and timer ticks use 2 and 5, so
     * every value must stay distinct from the others and from 103, which the handler also handles.
     */
    private static final int REQUEST_VERCODE_URL = 1;
    private static final int FLAG_REQUEST_START_TIMER = 2;
    private static final int FLAG_REQUEST_MOBILE_LOGIN = 3;
    private static final int FLAG_REQUEST_THIRD_LOGIN = 4;
    private static final int FLAG_REQUEST_BIND_START_TIMER = 5;
    private static final int FLAG_REQUEST_BIND_MOBILE_LOGIN = 6;
    private static final int REQUEST_QULIFICATION_STATE = 7;
    /**
     * Tick interval in milliseconds for Timer.schedule; with counters that start at 60, a
     * countdown lasts about one minute.
     */
    private static final int period = 1000;

    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.et_phone_number)
    private EditText et_phone_number;
    @ViewInject(R.id.et_confirm_code)
    private EditText et_confirm_code;
    @ViewInject(R.id.btn_login)
    private Button btn_login;
    @ViewInject(R.id.iv_weixin)
    private ImageView iv_weixin;
    @ViewInject(R.id.iv_qq)
    private ImageView iv_qq;
    @ViewInject(R.id.iv_sina)
    private ImageView iv_sina;
    @ViewInject(R.id.sv_login)
    private ScrollView sv_login;

    /**
     * Assigned only when the bind dialog is built, and the bind countdown branch of the handler
     * writes to it, so it is null until showBindPhoneDialog has run.
     */
    private Button btn_get_bind_vercode;
    /**
     * phoneNumber and vercode come from the main form and bindPhoneNumber from the bind dialog;
     * userkey, iconurl and nickname are copied from the authorized platform's database, and
     * userkey is sent as bind_id.
     */
    private String phoneNumber, vercode, iconurl, nickname, userkey, bindPhoneNumber;
    private Timer timer;
    private Platform qZone;
    private Platform sinaWeibo;
    private Platform wechat;
    /**
     * Each field holds the last response map of one request type, stored by the handler and then
     * read by the matching handle method.
     */
    private Map<String, Object> phoneVercodeResult, phoneLoginResult, thirdLoginResult, bindPhoneLoginResult, qulificationStateResult;
    /**
     * type records the tapped platform: 0 is WeChat, 1 is QQ Zone and 2 is Sina Weibo. Requests
     * send it as type + 1, so WeChat goes out as 1.
     */
    private int loginfrom, type;
    /**
     * Guards the get-code and login buttons. A click that passes the guard sets it; it is cleared
     * on a validation failure, when the main or bind countdown ends, when a code, phone-login or
     * bind response arrives, and in the authorization branch.
     */
    private boolean operateLimitFlag = false;
    /**
     * Seconds left on the main-form countdown. startTimer resets it to 60 and each tick takes one
     * away.
     */
    private int num = 60;
    /**
     * Seconds left on the bind-dialog countdown. It is reset to 60 only in the handler, when it
     * reaches zero.
     */
    private int bindNum = 60;
    private String bindVercode;
    private String status;
    private String errMsg;
    private InputMethodManager imm;


    private View activityRootView;
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * that thread's looper. That lets network results and timer ticks update views here. Any
     * exception in a branch goes to ExceptionUtil instead of escaping.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_VERCODE_URL:
                        // obj is cast to a map without a check, and a null obj skips the handle
                        // call.
                        phoneVercodeResult = (Map<String, Object>) msg.obj;
                        if (phoneVercodeResult != null) {
                            LogUtil.i(TAG, phoneVercodeResult.toString());
                            handlePhoneVercodeResult();
                        }
                        break;
                    case FLAG_REQUEST_START_TIMER:
                        // The counter drops before it is tested, so the stop only comes on the
                        // tick after it hits zero. Starting at 60, the label shows 59秒 down to 0秒,
                        // and the 61st tick restores the text and re-enables the label.
                        if (num <= 0) {
                            operateLimitFlag = false;
                            // Timer.cancel discards every task scheduled on this shared Timer.
                            // Setting the field to null makes startTimer build a new one next
                            // time.
                            timer.cancel();
                            timer = null;
                            tv_get_code.setText(R.string.obtain_verification_code);
                            tv_get_code.setEnabled(true);
                        } else {
                            num--;
                            tv_get_code.setText(num + "秒");
                            tv_get_code.setEnabled(false);
                        }
                        break;
                    case FLAG_REQUEST_MOBILE_LOGIN:
                        phoneLoginResult = (Map<String, Object>) msg.obj;
                        if (phoneLoginResult != null) {
                            handlePhoneLoginResult();
                        }
                        break;
                    case FLAG_REQUEST_THIRD_LOGIN:
                        thirdLoginResult = (Map<String, Object>) msg.obj;
                        if (thirdLoginResult != null) {
                            handleThirdLoginResult();
                        }
                        break;
                    case FLAG_REQUEST_BIND_START_TIMER:
                        if (bindNum <= 0) {
                            operateLimitFlag = false;
                            timer.cancel();
                            timer = null;
                            // The reset happens here because startTimer resets only num, so the
                            // next bind countdown again starts from 60.
                            bindNum = 60;
                            btn_get_bind_vercode.setText(R.string.obtain_verification_code);
                            btn_get_bind_vercode.setEnabled(true);
                        } else {
                            bindNum--;
                            btn_get_bind_vercode.setText(bindNum + "秒");
                            btn_get_bind_vercode.setEnabled(false);
                        }
                        break;
                    case FLAG_REQUEST_BIND_MOBILE_LOGIN:
                        bindPhoneLoginResult = (Map<String, Object>) msg.obj;
                        if (bindPhoneLoginResult != null) {
                            handleBindPhoneLoginResult();
                        }
                        break;
                    case REQUEST_QULIFICATION_STATE:
                        qulificationStateResult = (Map<String, Object>) msg.obj;
                        if (qulificationStateResult != null) {
                            LogUtil.i(TAG, qulificationStateResult.toString());
                            handleQulificationStateResult();
                        }
                        break;
                    // Authorization outcome: obj holds the Platform and arg1 holds the result
                    // code. The flag is cleared whatever the outcome.
                    case 103:
                        Platform platform = (Platform) msg.obj;
                        operateLimitFlag = false;
                        switch (msg.arg1) {
                            case 1:
                                //成功
                                if (type == 1 && qZone.isValid()) {
                                    userkey = qZone.getDb().getUserId();
                                    iconurl = qZone.getDb().getUserIcon();
                                    nickname = qZone.getDb().getUserName();
                                    // With a non-empty user id the third-party login request is
                                    // sent. With an empty id the cached account is cleared and
                                    // authorization starts again with a new callback, the same
                                    // steps a tap on the icon takes.
                                    if (!(StringUtils.isEmpty(userkey))) {
                                        loadData(FLAG_REQUEST_THIRD_LOGIN);
                                    } else {
                                        qZone.removeAccount();
                                        qZone.getDb().removeAccount();
                                        qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        qZone.showUser(null);
                                    }
                                } else if (type == 2 && sinaWeibo.isValid()) {
                                    userkey = sinaWeibo.getDb().getUserId();
                                    iconurl = sinaWeibo.getDb().getUserIcon();
                                    nickname = sinaWeibo.getDb().getUserName();
                                    if (!(StringUtils.isEmpty(userkey))) {
                                        loadData(FLAG_REQUEST_THIRD_LOGIN);
                                    } else {
                                        sinaWeibo.removeAccount();
                                        sinaWeibo.getDb().removeAccount();
                                        sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        sinaWeibo.showUser(null);
                                    }
                                } else if (type == 0 && wechat.isValid()) {
                                    userkey = wechat.getDb().getUserId();
                                    iconurl = wechat.getDb().getUserIcon();
                                    nickname = wechat.getDb().getUserName();
                                    LogUtil.i(TAG, "userkey = " + userkey + ",iconurl = " + iconurl + ",nickname=" + nickname);
                                    if (!(StringUtils.isEmpty(userkey))) {
                                        loadData(FLAG_REQUEST_THIRD_LOGIN);
                                    } else {
                                        wechat.removeAccount();
                                        wechat.getDb().removeAccount();
                                        wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
                                        wechat.showUser(null);
                                    }
                                }
                                break;
                            case 2:
                                //失败
                                if (!wechat.isValid()) {
                                    ToastUtils.show(context, "授权失败");
                                } else {
                                    ToastUtils.show(context, "授权失败");
                                }
                                break;
                            case 3:
                                //取消
                                ToastUtils.show(context, "授权取消");
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    private boolean isBindVercode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // sv_login serves as the root view whose layout changes are watched and as the view
            // that onLayoutChange scrolls.
            setContentView(R.layout.activity_login);
            activityRootView = findViewById(R.id.sv_login);

            // Worked example: a display height of 1920 px gives a keyHeight of 640 px, the
            // threshold that onLayoutChange compares against.
            screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
            keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3

            activityRootView.addOnLayoutChangeListener(this);

            //初始化
            init();
            // setData assigns the Platform fields, and addListeners installs clicks that use them,
            // so setData must run first.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void setData() {
        /**
         * 判断是否为异地登录，如果为异地登录在跳转到本页面后
         */
        boolean userexception = getIntent().getBooleanExtra("userexception", false);
        if (userexception) {
            ToastUtils.show(context, "账号异地登录");
        }
        // The three ShareSDK platforms are fetched once here, so the icon clicks and the handler's
        // authorization branch share the same instances.
        sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        qZone = ShareSDK.getPlatform(this, QZone.NAME);
        wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        // When Utils reports WeChat unavailable the icon is hidden, so the WeChat path cannot
        // start.
        if (!Utils.isWeixinAvilible(context)) {
            iv_weixin.setVisibility(View.GONE);
        }
    }

    protected void addListeners() {
        tv_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the shared code request as a main-form request, so loadData sends
                // phoneNumber rather than bindPhoneNumber.
                isBindVercode = false;
                // After a valid click the flag stays true until the code response or the end of
                // the countdown clears it, so quick repeat taps do nothing.
                if (operateLimitFlag == false) {
                    operateLimitFlag = true;
                    phoneNumber = et_phone_number.getText().toString();
                    if (StringUtils.isEmpty(phoneNumber)) {
                        ToastUtils.show(context, R.string.phone_null);
                        operateLimitFlag = false;
                    } else if (!StringUtils.isMobile(phoneNumber)) {
                        ToastUtils.show(context, R.string.phone_length_limit);
                        operateLimitFlag = false;
                    } else {
                        et_confirm_code.setFocusable(true);
                        et_confirm_code.requestFocus();
                        // The request and the countdown start together, and the countdown keeps
                        // running even when the response reports an error code.
                        loadData(REQUEST_VERCODE_URL);
                        startTimer(FLAG_REQUEST_START_TIMER);
                    }
                }
            }
        });
        //登录
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: phone not empty, phone format, code not empty, then a code
                // of exactly six characters. Each failure shows its own toast and clears the flag
                // so the user can try again.
                if (operateLimitFlag == false) {
                    operateLimitFlag = true;
                    phoneNumber = et_phone_number.getText().toString();
                    if (StringUtils.isEmpty(phoneNumber)) {
                        ToastUtils.show(context, R.string.phone_null);
                        operateLimitFlag = false;
                    } else if (!StringUtils.isMobile(phoneNumber)) {
                        ToastUtils.show(context, R.string.phone_length_limit);
                        operateLimitFlag = false;
                    } else {
                        vercode = et_confirm_code.getText().toString();
                        if (StringUtils.isEmpty(vercode)) {
                            ToastUtils.show(context, R.string.enter_vercode);
                            operateLimitFlag = false;
                        } else if (vercode.length() != 6) {
                            ToastUtils.show(context, R.string.error_vercode_length);
                            operateLimitFlag = false;
                        } else {
                            loadData(FLAG_REQUEST_MOBILE_LOGIN);
                        }
                    }
                }
            }
        });
        //微信
        iv_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the stored account forces a fresh authorization instead of reusing a
                // cached one. OneKeyShareCallback gets the handler, whose branch 103 reads the
                // platform result.
                type = 0;
                wechat.removeAccount();
                wechat.getDb().removeAccount();
                wechat.setPlatformActionListener(new OneKeyShareCallback(handler));
                wechat.showUser(null);

            }
        });
        //qq
        iv_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 1;
                qZone.removeAccount();
                qZone.getDb().removeAccount();
                qZone.setPlatformActionListener(new OneKeyShareCallback(handler));
                qZone.showUser(null);
            }
        });
        iv_sina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 2;
                sinaWeibo.removeAccount();
                sinaWeibo.getDb().removeAccount();
                sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
                // SSO is turned off for Weibo only, before showUser starts the authorization.
                sinaWeibo.SSOSetting(false);
                sinaWeibo.showUser(null);
            }
        });
    }

    /**
     * A Timer that already exists is reused. Each call schedules a task that posts flag to the
     * handler at once and then every period ms. num is reset to 60 whichever flag is given.
     */
    private void startTimer(final int flag) {
        if (timer == null) {
            // The true argument makes the timer thread a daemon thread, so it does not keep the
            // process alive.
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(flag);
            }

        };
        timer.schedule(task, 0, period);
        num = 60;
    }

    /**
     * Builds params with RequestUtils from a URL constant, biz and context, adds the fields for
     * the given flag and sends them through x.http(). The same flag tags the callback, so the
     * response reaches the matching handler case. An unknown flag sends nothing, and any exception
     * while building or sending goes to ExceptionUtil.
     */
    private void loadData(int flag) {

        try {
            RequestParams params;
            switch (flag) {
                case REQUEST_VERCODE_URL://获取验证码
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_PHONE_VERCODE_URL, biz, context);
                    // Both forms use the same code endpoint. isBindVercode, set by the last
                    // get-code click, decides which number is sent.
                    if (isBindVercode) {
                        params.addBodyParameter("mobile", bindPhoneNumber);
                    } else {
                        params.addBodyParameter("mobile", phoneNumber);
                    }
                    x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                    break;
                case FLAG_REQUEST_MOBILE_LOGIN://手机号登陆
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_PHONE_LOGIN_URL, biz, context);
                    params.addBodyParameter("mobile", phoneNumber);
                    params.addBodyParameter("sms_code", vercode);
                    // The JPush registration id goes with the phone and third-party logins but not
                    // with the bind request.
                    params.addBodyParameter("registration_id", JPushInterface.getRegistrationID(context));
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_MOBILE_LOGIN));

                    break;
                case FLAG_REQUEST_THIRD_LOGIN://第三方登录
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_THIRD_LOGIN_URL, biz, context);
                    // type + 1 maps the local index 0..2 to 1..3; for example, QQ Zone (1) is sent
                    // as "2".
                    params.addBodyParameter("type", "" + (type + 1));
                    params.addBodyParameter("bind_id", userkey);
                    params.addBodyParameter("registration_id", JPushInterface.getRegistrationID(context));
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_THIRD_LOGIN));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_THIRD_LOGIN_URL));

                    break;
                case FLAG_REQUEST_BIND_MOBILE_LOGIN://绑定手机号
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_BIND_PHONE_LOGIN_URL, biz, context);
                    params.addBodyParameter("mobile", bindPhoneNumber);
                    params.addBodyParameter("sms_code", bindVercode);
                    params.addBodyParameter("type", "" + (type + 1));
                    params.addBodyParameter("bind_id", userkey);
                    // The bind request carries the token that handleThirdLoginResult already
                    // stored in biz, plus the same type and bind_id taken from the authorization.
                    params.addBodyParameter("token", biz.getToken());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_BIND_MOBILE_LOGIN));

                    break;
                case REQUEST_QULIFICATION_STATE://资质状态
                    // Sent as a GET with no fields beyond those RequestUtils adds.
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_QULIFICATION_STATE_URL, biz, context);
                    x.http().get(params, new MyHttpRequestCallBack(handler, REQUEST_QULIFICATION_STATE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Reads data only when errno is 1. Status "0" opens the first info form, "1" logs into chat,
     * "2" opens the third form, and "3" opens the third form with the server's msg under errMsg.
     * Any other status does nothing. A missing data map throws, and ExceptionUtil handles the
     * exception.
     */
    private void handleQulificationStateResult() {
        try {
            if (qulificationStateResult != null) {
                int errno = StringUtils.toInt(qulificationStateResult.get("errno"));
                String message = StringUtils.toString(qulificationStateResult.get("message"));
                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) qulificationStateResult.get("data");
                    status = StringUtils.toString(data.get("status"));
                    errMsg = StringUtils.toString(data.get("msg"));
                    switch (status) {
                        case "0":
                            enterPage(FillInInfoActivity01.class);
                            break;
                        case "1":
                            enterHuanxin();
                            break;
                        case "2":
                            enterPage(FillInInfoActivity03.class);
                            break;
                        case "3":
                            Bundle errMsgBundle = new Bundle();
                            errMsgBundle.putString("errMsg", errMsg);
                            enterPage(FillInInfoActivity03.class, errMsgBundle);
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

    /**
     * 发送验证码
     */
    private void handlePhoneVercodeResult() {
        // The flag is cleared before the result is read. Only errno 1001, 1002 and 1003 show a
        // toast, so any other value, success included, stays silent.
        try {
            operateLimitFlag = false;
            if (phoneVercodeResult != null) {
                int errno = StringUtils.toInt(phoneVercodeResult.get("errno"));
                switch (errno) {
                    case 1001:
                        ToastUtils.show(context, R.string.phone_null);
                        break;
                    case 1002:
                        ToastUtils.show(context, R.string.phone_freequent);
                        break;
                    case 1003:
                        ToastUtils.show(context, R.string.phone_sms_limit);
                        break;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 手机号登录
     */
    private void handlePhoneLoginResult() {
        try {
            // The session is stored only when errno is 1, data is present and both token and uid
            // are non-empty, and only then is the qualification state requested. Missing data or
            // an empty token ends the flow with no message.
            operateLimitFlag = false;
            if (phoneLoginResult != null) {
                int errno = StringUtils.toInt(phoneLoginResult.get("errno"));
                String message = StringUtils.toString(phoneLoginResult.get("message"));
                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) phoneLoginResult.get("data");
                    if (data != null) {
                        String token = StringUtils.toString(data.get("token"));
                        String uid = StringUtils.toString(data.get("uid"));
                        int dealerId = StringUtils.toInt(data.get("dealer_id"));
                        if (StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(uid)) {
                            biz.setToken(token);
                            biz.setUid(uid);
                            biz.setHasPhoneNumber(true);
                            biz.setPhoneNum(phoneNumber);
                            biz.setDealerId("" + dealerId);
                            loadData(REQUEST_QULIFICATION_STATE);
                        }
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 绑定手机号
     */
    private void handleBindPhoneLoginResult() {
        // Follows the same steps as handlePhoneLoginResult but stores the number typed in the bind
        // dialog. It has no try block of its own, so an exception here is caught by the handler's
        // catch.
        operateLimitFlag = false;

        if (bindPhoneLoginResult != null) {
            int errno = StringUtils.toInt(bindPhoneLoginResult.get("errno"));
            String message = StringUtils.toString(bindPhoneLoginResult.get("message"));

            if (errno == 1) {
                Map<String, Object> data = (Map<String, Object>) bindPhoneLoginResult.get("data");
                if (data != null) {
                    String token = StringUtils.toString(data.get("token"));
                    String uid = StringUtils.toString(data.get("uid"));
                    int dealerId = StringUtils.toInt(data.get("dealer_id"));

                    if (StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(uid)) {
                        biz.setToken(token);
                        biz.setUid(uid);
                        biz.setHasPhoneNumber(true);
                        biz.setPhoneNum(bindPhoneNumber);
                        biz.setDealerId("" + dealerId);
                        loadData(REQUEST_QULIFICATION_STATE);
                    }
                }
            } else {
                ToastUtils.show(context, message);
            }
        }
    }


    /**
     * 第三方登录
     */
    private void handleThirdLoginResult() {
        // Unlike the other handlers, this one does not clear operateLimitFlag. uid passes through
        // toInt before it becomes text.
        try {
            if (thirdLoginResult != null) {
                int errno = StringUtils.toInt(thirdLoginResult.get("errno"));
                String message = StringUtils.toString(thirdLoginResult.get("message"));
                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) thirdLoginResult.get("data");
                    if (data != null) {
                        String token = StringUtils.toString(data.get("token"));
                        String uid = StringUtils.toInt(data.get("uid")) + "";
                        int dealerId = StringUtils.toInt(data.get("dealer_id"));

                        if (StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(uid)) {
                            // The token is stored before the mobile check because the bind request
                            // built in loadData sends biz.getToken().
                            biz.setToken(token);
                            // An account with no phone yet finishes signing in through the bind dialog.
                            if (StringUtils.isEmpty(StringUtils.toString(data.get("mobile")))) {
                                showBindPhoneDialog();
                                return;
                            }
                            biz.setUid(uid);
                            biz.setHasPhoneNumber(true);
                            biz.setPhoneNum(bindPhoneNumber);
                            biz.setDealerId("" + dealerId);
                            loadData(REQUEST_QULIFICATION_STATE);
                        }
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Builds a new dialog on each call. setCancelable(false) stops the back key and outside taps
     * from closing it, so only the close icon or a valid bind submission dismisses it. The
     * get-code button is kept in a field so the bind countdown can update its label.
     */
    private void showBindPhoneDialog() {
        try {
            final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
            View view = View.inflate(context, R.layout.dialog_bind_phone, null);
            dialog.setContentView(view);
            dialog.show();
            dialog.setCancelable(false);
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);//关闭

            final EditText et_bind_phone_number = (EditText) view.findViewById(R.id.et_bind_phone_number);//手机号
            final EditText et_bind_phone_vercode = (EditText) view.findViewById(R.id.et_bind_phone_vercode);//输入验证码
            btn_get_bind_vercode = (Button) view.findViewById(R.id.btn_get_bind_vercode);//获取验证码
            Button btn_bind = (Button) view.findViewById(R.id.btn_bind);//绑定
            TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //获取验证码
            btn_get_bind_vercode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets isBindVercode so that loadData sends bindPhoneNumber. This click
                    // neither checks nor sets operateLimitFlag.
                    isBindVercode = true;

                    bindPhoneNumber = et_bind_phone_number.getText().toString();

                    if (StringUtils.isEmpty(bindPhoneNumber)) {
                        ToastUtils.show(context, R.string.phone_null);
                    } else if (!StringUtils.isMobile(bindPhoneNumber)) {
                        ToastUtils.show(context, R.string.phone_length_limit);
                    } else {
                        et_bind_phone_vercode.setFocusable(true);
                        et_bind_phone_vercode.requestFocus();
                        loadData(REQUEST_VERCODE_URL);
                        // Starts the tick flag that the handler uses to update the dialog button
                        // from bindNum.
                        startTimer(FLAG_REQUEST_BIND_START_TIMER);
                    }
                }
            });

            //绑定
            btn_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindPhoneNumber = et_bind_phone_number.getText().toString();
                    if (StringUtils.isEmpty(bindPhoneNumber)) {
                        ToastUtils.show(context, R.string.phone_null);
                    } else if (!StringUtils.isMobile(bindPhoneNumber)) {
                        ToastUtils.show(context, R.string.phone_length_limit);
                    } else {
                        bindVercode = et_bind_phone_vercode.getText().toString();
                        if (StringUtils.isEmpty(bindVercode)) {
                            ToastUtils.show(context, R.string.enter_vercode);
                        } else if (bindVercode.length() != 6) {
                            ToastUtils.show(context, R.string.error_vercode_length);
                        } else {
                            // The dialog closes as soon as the request is sent, before any reply,
                            // so failures appear only as toasts from handleBindPhoneLoginResult.
                            loadData(FLAG_REQUEST_BIND_MOBILE_LOGIN);
                            dialog.dismiss();
                        }
                    }

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Logs into the EMClient chat service with a user name made of a fixed prefix plus the stored
     * uid, and the stored token as the password.
     */
    private void enterHuanxin() {
        EMClient.getInstance().login("saler" + biz.getUid(), biz.getToken(), new EMCallBack() {

            @Override
            public void onSuccess() {
                // On success it loads groups and conversations, starts fetching the current user's
                // profile, then finishes this activity and opens MainActivity2.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                finish();
                enterPage(MainActivity2.class);

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {

                // The error toast is posted through runOnUiThread and appends the library's
                // message to the failure text.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Cancelling the shared timer here stops further ticks from reaching the handler once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止计时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Both bottoms must be non-zero, which skips the first layout pass. For example, with
     * keyHeight 640, a bottom that moves from 1800 to 1000 (a drop of 800) triggers the scroll,
     * while a move from 1800 to 1400 (400) does not. The branch for growth is empty.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // 现在认为只要控件被拉伸(静止时底部小于屏幕高度1/3)就认为是软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // The scroll amount is 300 scaled by AutoUtils to the screen, and it moves the form
            // content up so the fields below stay in view.
            sv_login.scrollBy(0, AutoUtils.getPercentHeightSize(300));

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            //软键盘收起
        }
    }
}
