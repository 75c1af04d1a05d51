// Part of the backend stand-in (see StubServer): customers' price inquiries (orders) of the
// adviser's dealer, and the adviser's messages (comments, notices, new followers) with their unread counts.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class MessageApi {

    private static final String[] TYPES = {"comment", "notify", "attention"};

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/order/clue/", r -> Store.shown(r.page(orders(st, r))));
        s.route("/order/searchOrder/", r -> Store.shown(r.page(orders(st, r))));
        s.route("/order/post/", r -> {
            JSONObject order = st.byId("orders", r.need("id"));
            float price;
            try {
                price = Float.parseFloat(r.need("saler_price"));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail(1000, "请输入正确的报价");
            }
            order.put("saler_price", price);
            order.put("is_price", 1);
            return null;
        });
        s.route("/order/changeCalled/", r -> {
            st.byId("orders", r.need("id")).put("is_called", 1);
            return null;
        });
        s.route("/order/deleteOrder/", r -> {
            st.remove("orders", r.need("id"));
            return null;
        });
        s.route("/message/list/", r -> {
            List<JSONObject> rows = r.page(messages(st, r, r.need("type"), false));
            if (!r.p("type").equals("notify")) {
                return Store.shown(rows);
            }
            JSONObject data = new JSONObject();
            data.put("total", messages(st, r, "notify", false).size());
            data.put("notify", Store.shown(rows));
            return data;
        });
        s.route("/message/new/", r -> {
            JSONObject data = new JSONObject();
            int total = 0;
            for (String type : TYPES) {
                int n = messages(st, r, type, true).size();
                data.put(type, n);
                total += n;
            }
            data.put("total", total);
            return data;
        });
        s.route("/message/ackMsg/", r -> {
            for (JSONObject m : messages(st, r, r.need("type"), true)) {
                m.put("is_read", 1);
            }
            return null;
        });
        s.route("/comment/reply/", r -> {
            JSONObject row = new JSONObject();
            ProfileApi.copy(r, row, "article_id", "reply_id", "reply_content");
            row.put("content", r.need("content"));
            row.put("uid", r.uid());
            row.put("real_name", AccountApi.user(st, r).getString("real_name"));
            row.put("ctime", Store.now());
            return st.insert("replies", row).get("id");
        });
    }

    /** The inquiries of the adviser's dealer; is_price and keyword filter them. */
    private static List<JSONObject> orders(Store st, StubServer.Req r) {
        String dealer = AccountApi.user(st, r).getString("dealer_id");
        String quoted = r.p("is_price");
        return st.search("orders", r, o -> dealer.equals(o.getString("dealer_id"))
                && (quoted.isEmpty() || quoted.equals(o.getString("is_price"))));
    }

    private static List<JSONObject> messages(Store st, StubServer.Req r, String type, boolean unread) {
        String uid = AccountApi.user(st, r).getString("uid");
        return st.search("messages", r, m -> uid.equals(m.getString("uid")) && type.equals(m.getString("type"))
                && !(unread && m.getIntValue("is_read") == 1));
    }
}
