package com.lanmerio.adviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/** A request as the screens make it reaches the backend stand-in and returns to a Handler. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private final Map<Integer, Map<String, Object>> replies = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.put(msg.what, (Map<String, Object>) msg.obj);
        }
    };

    private Map<String, Object> post(String url, int what, String... form) {
        RequestParams params = RequestUtils.getRequestParams(url, null, RuntimeEnvironment.getApplication());
        for (int i = 0; i < form.length; i += 2) {
            params.addBodyParameter(form[i], form[i + 1]);
        }
        x.http().post(params, new MyHttpRequestCallBack(handler, what));
        Backend.until(() -> replies.containsKey(what));
        return replies.get(what);
    }

    @Test
    public void loginTakesOnlyTheIssuedSmsCode() {
        StubServer server = Backend.server();
        String phone = "13911112222";
        Map<String, Object> sent = post(RequestConstant.REQUEST_PHONE_VERCODE_URL, 1, "mobile", phone);
        assertEquals(1, StringUtils.toInt(sent.get("errno")));
        String code = server.store.smsCodes.get(phone);

        String wrong = code.equals("000000") ? "111111" : "000000";
        Map<String, Object> refused = post(RequestConstant.REQUEST_PHONE_LOGIN_URL, 2,
                "mobile", phone, "sms_code", wrong);
        assertEquals(1004, StringUtils.toInt(refused.get("errno")));

        Map<String, Object> accepted = post(RequestConstant.REQUEST_PHONE_LOGIN_URL, 3,
                "mobile", phone, "sms_code", code);
        assertEquals(1, StringUtils.toInt(accepted.get("errno")));
        Map<String, Object> data = (Map<String, Object>) accepted.get("data");
        assertNotNull(data.get("token"));
        assertEquals(0, StringUtils.toInt(data.get("dealer_id")));
    }

    @Test
    public void anEmptyPhoneGetsNoCode() {
        Backend.server();
        Map<String, Object> reply = post(RequestConstant.REQUEST_PHONE_VERCODE_URL, 4, "mobile", "");
        assertEquals(1001, StringUtils.toInt(reply.get("errno")));
    }
}
