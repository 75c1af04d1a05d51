// Part of the backend stand-in (see StubServer): verification, the adviser's profile, dealers,
// feedback, invitations, uploads, and the growth score with its tasks and ranking.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class ProfileApi {

    /** Daily tasks (kind, title, limit a day, score each) and one-off ones. */
    private static final Object[][] TASKS = {
            {"useApp", "每日登录", 1, 2}, {"share", "分享文章/活动/海报", 5, 2}, {"publish", "发布内容", 3, 5},
            {"verify", "完成认证", 1, 20}, {"card", "制作微名片", 1, 10}};

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/verify/baseInfo/", r -> pick(AccountApi.user(st, r),
                "avatar", "real_name", "sex", "mobile", "dealer_name", "dealer_id", "intro"));
        s.route("/verify/postBaseInfo/", r -> {
            JSONObject user = AccountApi.user(st, r);
            r.need("real_name");
            String dealer = r.need("dealer_name");
            copy(r, user, "avatar", "real_name", "sex", "mobile", "dealer_name", "dealer_id", "intro");
            JSONObject known = st.find("dealers", "name", dealer);
            if (r.p("dealer_id").isEmpty()) {
                if (known == null) {
                    known = new JSONObject();
                    known.put("id", String.valueOf(st.nextId()));
                    known.put("name", dealer);
                    st.insert("dealers", known);
                }
                user.put("dealer_id", known.getString("id"));
            }
            user.put("step1", true);
            advance(user);
            return null;
        });
        s.route("/verify/verifyInfo/", r -> pick(AccountApi.user(st, r), "front_img", "card_img", "employee_img"));
        s.route("/verify/postVerifyInfo/", r -> {
            JSONObject user = AccountApi.user(st, r);
            r.need("front_img");
            r.need("card_img");
            r.need("employee_img");
            copy(r, user, "front_img", "card_img", "employee_img", "dealer_id", "dealer_name");
            user.put("step2", true);
            advance(user);
            return null;
        });
        s.route("/upload/uploadVerifyPic/", r -> {
            JSONObject user = AccountApi.user(st, r);
            String path = upload(st, r, "verify");
            user.put(r.need("type"), path);
            return path;
        });
        s.route("/upload/uploadAvatar/", r -> {
            JSONObject user = AccountApi.user(st, r);
            user.put("avatar", upload(st, r, "avatar"));
            return user.getString("avatar");
        });
        s.route("/user/dealerSuggest/", r -> r.page(st.where("dealers",
                d -> d.getString("name").contains(r.p("keyword").trim()))));
        s.route("/user/info/", r -> {
            JSONObject user = AccountApi.user(st, r);
            JSONObject data = pick(user, "mobile", "level_info", "avatar", "real_name", "dealer_id", "province_id",
                    "intro", "sex", "dealer_name", "review_num", "review_percent");
            data.put("id", user.getString("uid"));
            data.put("news_num", StatsApi.mine(st, "articles", user).size());
            data.put("activity_num", StatsApi.mine(st, "activities", user).size());
            data.put("pic_num", StatsApi.mine(st, "photos", user).size());
            data.put("is_vertify", "1".equals(user.getString("status")) ? "1" : "0");
            data.put("user_score", user.getIntValue("user_score"));
            return data;
        });
        s.route("/user/update/", r -> {
            JSONObject user = AccountApi.user(st, r);
            String field = r.need("field");
            if (!Arrays.asList("real_name", "sex", "mobile", "intro", "dealer_id", "dealer_name", "avatar")
                    .contains(field)) {
                throw new StubServer.Fail(1000, "不能修改 " + field);
            }
            String value = r.need("value");
            if (field.equals("mobile")) {
                AccountApi.checkCode(st, value, r.p("sms_code"));
            }
            user.put(field, value);
            return null;
        });
        s.route("/user/feedback/", r -> {
            JSONObject row = new JSONObject();
            row.putAll(r.params);
            if (r.p("content").trim().isEmpty()) {
                throw new StubServer.Fail(1000, "请填写反馈内容");
            }
            row.put("ctime", Store.now());
            return st.insert("feedback", row).get("id");
        });
        s.route("/invite/index/", r -> {
            String uid = AccountApi.user(st, r).getString("uid");
            JSONObject data = new JSONObject();
            data.put("code", "AD" + uid);
            data.put("total", st.where("users", u -> uid.equals(u.getString("inviter"))).size());
            data.put("intro", "注册时填写邀请码 AD" + uid + "，一起用手机卖车");
            return data;
        });
        s.route("/task/useApp/", r -> done(st, AccountApi.user(st, r), "useApp"));
        s.route("/task/share/", r -> done(st, AccountApi.user(st, r), "share"));
        s.route("/score/score/", r -> {
            JSONObject user = AccountApi.user(st, r);
            int leftScore = 0;
            int leftCount = 0;
            for (JSONObject t : tasks(st, user).getJSONArray(0).toJavaList(JSONObject.class)) {
                int left = t.getIntValue("limit") - t.getIntValue("finish_num");
                leftScore += left * t.getIntValue("score");
                leftCount += left > 0 ? 1 : 0;
            }
            JSONObject data = new JSONObject();
            data.put("user_score", user.getIntValue("user_score"));
            data.put("leftScore", leftScore);
            data.put("leftCount", leftCount);
            data.put("percent", user.getIntValue("user_score") % 100);
            return data;
        });
        s.route("/score/list/", r -> tasks(st, AccountApi.user(st, r)));
        s.route("/score/rank/", r -> {
            JSONObject user = AccountApi.user(st, r);
            JSONObject data = pick(user, "real_name");
            data.put("user_score", user.getIntValue("user_score"));
            data.put("rank", ranking(st).indexOf(user) + 1);
            return data;
        });
        s.route("/score/rankList/", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject u : r.page(ranking(st))) {
                JSONObject row = pick(u, "uid", "real_name", "avatar", "dealer_name");
                row.put("user_score", u.getIntValue("user_score") + "");
                list.add(row);
            }
            return list;
        });
    }

    /** Verified advisers by score, highest first. */
    static List<JSONObject> ranking(Store st) {
        List<JSONObject> users = st.where("users", u -> "1".equals(u.getString("status")));
        users.sort((a, b) -> b.getIntValue("user_score") - a.getIntValue("user_score"));
        return users;
    }

    /** Counts a task done; within the task's limit (a day for daily ones) it adds its score. */
    static Object done(Store st, JSONObject user, String kind) {
        for (Object[] t : TASKS) {
            if (t[0].equals(kind) && count(st, user, kind) < (int) t[2]) {
                JSONObject row = new JSONObject();
                row.put("uid", user.getString("uid"));
                row.put("kind", kind);
                row.put("ctime", Store.now());
                st.insert("tasks", row);
                user.put("user_score", user.getIntValue("user_score") + (int) t[3]);
            }
        }
        return null;
    }

    private static int count(Store st, JSONObject user, String kind) {
        boolean daily = !kind.equals("verify") && !kind.equals("card");
        String today = Store.day(Store.now());
        return st.where("tasks", t -> t.getString("uid").equals(user.getString("uid"))
                && t.getString("kind").equals(kind) && (!daily || today.equals(Store.day(Store.time(t))))).size();
    }

    /** [[daily tasks], [one-off tasks]] with what is done of each. */
    private static JSONArray tasks(Store st, JSONObject user) {
        JSONArray lists = new JSONArray();
        lists.add(new JSONArray());
        lists.add(new JSONArray());
        for (int i = 0; i < TASKS.length; i++) {
            JSONObject t = new JSONObject();
            t.put("icon", "seed/task/" + TASKS[i][0] + ".png");
            t.put("title", TASKS[i][1]);
            t.put("limit", TASKS[i][2]);
            t.put("score", TASKS[i][3]);
            t.put("finish_num", count(st, user, (String) TASKS[i][0]));
            lists.getJSONArray(i < 3 ? 0 : 1).add(t);
        }
        return lists;
    }

    /** Steps 1 and 2 sent: waiting for review (2). */
    private static void advance(JSONObject user) {
        if (user.getBooleanValue("step1") && user.getBooleanValue("step2")) {
            user.put("status", "2");
            user.put("msg", "审核中");
        }
    }

    /** Stores the request's base64Data as the adviser's upload and gives its path. */
    static String upload(Store st, StubServer.Req r, String folder) {
        String path = st.saveUpload(folder, r.need("base64Data"));
        JSONObject row = new JSONObject();
        row.put("uid", r.uid());
        row.put("path", path);
        row.put("ctime", Store.now());
        st.insert("uploads", row);
        return path;
    }

    /** Each base64 picture of the request's base64Datas (a JSON array) stored; their paths. */
    static JSONArray uploads(Store st, StubServer.Req r, String folder) {
        JSONArray paths = new JSONArray();
        for (Object base64 : JSON.parseArray(r.need("base64Datas"))) {
            r.params.put("base64Data", String.valueOf(base64));
            paths.add(upload(st, r, folder));
        }
        return paths;
    }

    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject data = new JSONObject();
        for (String k : keys) {
            data.put(k, row.get(k) == null ? "" : row.get(k));
        }
        return data;
    }

    /** Copies the named parameters the request carries into the row. */
    static void copy(StubServer.Req r, JSONObject row, String... keys) {
        for (String k : keys) {
            if (r.params.containsKey(k)) {
                row.put(k, r.p(k));
            }
        }
    }
}
