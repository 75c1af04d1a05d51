// Part of the backend stand-in (see StubServer): statistics counted from the stored items, the
// views of their pages (seeded and served), the dealer's inquiries and the adviser's new followers.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class StatsApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/statistic/baseData/", r -> {
            JSONObject user = AccountApi.user(st, r);
            JSONObject data = new JSONObject();
            data.put("article_num", mine(st, "articles", user).size());
            data.put("activity_num", mine(st, "activities", user).size());
            data.put("photo_num", mine(st, "photos", user).size());
            data.put("hits", views(st, user, null).size());
            data.put("client_num", st.where("orders", o -> o.getString("dealer_id").equals(user.getString("dealer_id"))).size());
            data.put("rank", ProfileApi.ranking(st).indexOf(user) + 1);
            return data;
        });
        s.route("/statistic/keyData/", r -> {
            JSONObject day = day(st, AccountApi.user(st, r), Store.day(Store.now() - 86400));
            JSONObject data = new JSONObject();
            data.put("y_client", day.get("client"));
            data.put("y_hits", day.get("hits"));
            data.put("y_focus", day.get("foucs"));
            return data;
        });
        s.route("/statistic/trendData/", r -> {
            JSONObject user = AccountApi.user(st, r);
            JSONArray hits = new JSONArray();
            JSONArray focus = new JSONArray();
            JSONArray time = new JSONArray();
            for (int i = 6; i >= 0; i--) {
                JSONObject day = day(st, user, Store.day(Store.now() - i * 86400L));
                hits.add(day.get("hits"));
                focus.add(day.get("foucs"));
                time.add(day.getString("time").substring(5));
            }
            JSONObject picText = new JSONObject();
            picText.put("hits", hits);
            picText.put("time", time);
            JSONObject users = new JSONObject();
            users.put("foucs", focus);
            users.put("time", time.clone());
            JSONObject data = new JSONObject();
            data.put("picText", picText);
            data.put("user", users);
            return data;
        });
        s.route("/statistic/allData/", r -> {
            JSONObject user = AccountApi.user(st, r);
            long end = r.p("endStamp").isEmpty() ? Store.now() : Long.parseLong(r.p("endStamp"));
            long start = r.p("startStamp").isEmpty() ? end - 6 * 86400L : Long.parseLong(r.p("startStamp"));
            JSONArray days = new JSONArray();
            for (long t = start; Store.day(t).compareTo(Store.day(end)) <= 0; t += 86400) {
                days.add(day(st, user, Store.day(t)));
            }
            JSONObject data = new JSONObject();
            data.put("ctime", Store.time(user));
            data.put("data", days);
            return data;
        });
    }

    /** The adviser's published items of a table. */
    static List<JSONObject> mine(Store st, String table, JSONObject user) {
        return st.where(table, row -> user.getString("uid").equals(row.getString("author_id"))
                && row.getIntValue("is_publish") == 1);
    }

    /** The views of the adviser's pages, on one day (yyyy-MM-dd) or all. */
    private static List<JSONObject> views(Store st, JSONObject user, String day) {
        return st.where("views", v -> user.getString("uid").equals(v.getString("owner"))
                && (day == null || day.equals(Store.day(Store.time(v)))));
    }

    /** One day's figures: views, items published, inquiries, new followers. */
    private static JSONObject day(Store st, JSONObject user, String day) {
        JSONObject data = new JSONObject();
        data.put("time", day);
        data.put("hits", views(st, user, day).size());
        int items = 0;
        for (String table : new String[]{"articles", "activities", "photos"}) {
            items += st.where(table, row -> user.getString("uid").equals(row.getString("author_id"))
                    && row.getIntValue("is_publish") == 1 && day.equals(Store.day(Store.time(row)))).size();
        }
        data.put("picText", items);
        data.put("client", st.where("orders", o -> o.getString("dealer_id").equals(user.getString("dealer_id"))
                && day.equals(Store.day(Store.time(o)))).size());
        data.put("foucs", st.where("messages", m -> user.getString("uid").equals(m.getString("uid"))
                && "attention".equals(m.getString("type")) && day.equals(Store.day(Store.time(m)))).size());
        return data;
    }
}
