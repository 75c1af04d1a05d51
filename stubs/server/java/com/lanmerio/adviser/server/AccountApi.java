// Part of the backend stand-in (see StubServer): sign-in and the adviser's verification state.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

class AccountApi {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/sms/send/", r -> {
            String mobile = r.p("mobile").trim();
            if (mobile.isEmpty()) {
                throw new StubServer.Fail(1001, "手机号不能为空");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(mobile, code);
            return null;
        });
        s.route("/user/login/", r -> {
            String mobile = r.need("mobile");
            checkCode(st, mobile, r.p("sms_code"));
            JSONObject user = st.find("users", "mobile", mobile);
            if (user == null) {
                user = newUser(st);
                user.put("mobile", mobile);
            }
            return session(user);
        });
        // Third-party sign-in finds or makes the account of that platform user; one without a
        // phone ("mobile" empty in the reply) completes the sign-in through /bind/bindMobile/.
        s.route("/bind/thirdLogin/", r -> {
            String bind = "bind_" + r.need("type");
            JSONObject user = st.find("users", bind, r.need("bind_id"));
            if (user == null) {
                user = newUser(st);
                user.put(bind, r.p("bind_id"));
                user.put("mobile", "");
            }
            return session(user);
        });
        s.route("/bind/bindMobile/", r -> {
            String mobile = r.need("mobile");
            checkCode(st, mobile, r.p("sms_code"));
            String bind = "bind_" + r.need("type");
            JSONObject user = st.find("users", "mobile", mobile);
            if (user == null) {
                user = st.find("users", bind, r.need("bind_id"));
                if (user == null) {
                    user = newUser(st);
                }
                user.put("mobile", mobile);
            } else {
                st.table("users").removeIf(u -> u.getString(bind) != null
                        && u.getString(bind).equals(r.p("bind_id")) && u.getString("mobile").isEmpty());
            }
            user.put(bind, r.p("bind_id"));
            return session(user);
        });
        s.route("/user/hasDealerId/", r -> user(st, r).getString("dealer_id"));
        s.route("/verify/status/", r -> {
            JSONObject user = user(st, r);
            JSONObject data = new JSONObject();
            data.put("status", user.getString("status"));
            data.put("msg", user.getString("msg"));
            return data;
        });
    }

    /** Refuses a code other than the last one issued for that phone; a used code is spent. */
    static void checkCode(Store st, String mobile, String code) {
        String issued = st.smsCodes.get(mobile);
        if (issued == null || !issued.equals(code.trim())) {
            throw new StubServer.Fail(1004, "验证码错误");
        }
        st.smsCodes.remove(mobile);
    }

    static JSONObject newUser(Store st) {
        JSONObject user = new JSONObject();
        user.put("uid", String.valueOf(st.nextId()));
        user.put("dealer_id", "0");
        user.put("status", "0");
        user.put("msg", "");
        user.put("ctime", Store.now());
        user.put("user_score", 0);
        st.insert("users", user);
        return user;
    }

    static JSONObject session(JSONObject user) {
        user.put("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
        JSONObject data = new JSONObject();
        data.put("token", user.getString("token"));
        data.put("uid", user.getString("uid"));
        data.put("dealer_id", user.getIntValue("dealer_id"));
        data.put("mobile", user.getString("mobile"));
        return data;
    }

    /** The signed-in adviser the request's uid names. */
    static JSONObject user(Store st, StubServer.Req r) {
        JSONObject user = st.find("users", "uid", r.uid());
        if (user == null) {
            throw new StubServer.Fail(1100, "请先登录");
        }
        return user;
    }
}
