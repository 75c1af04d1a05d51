// Part of the backend stand-in (see StubServer): the H5 pages the app opens in its WebView, in
// their plainest form, made from the stored data; a detail page's view is counted for its author.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSONObject;

import com.lanmerio.adviser.common.constant.RequestConstant;

import java.util.List;
import java.util.Map;

class PageApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/article/detail/", r -> article(st, r, true));
        s.route("/article/html/", r -> article(st, r, false));
        s.route("/activity/detail/", r -> page(viewed(st, st.byId("activities", r.need("id")), true), null));
        s.route("/poster/index/", r -> page(viewed(st, st.byId("posters", r.need("poster_id")), true), null));
        s.route("/poster/html/", r -> {
            List<JSONObject> mine = st.search("posters", r, p -> p.getString("author_id").equals(r.uid()));
            return mine.isEmpty() ? new StubServer.Html(html("促销海报", "<p>还没有海报，请选择版式制作</p>"))
                    : page(mine.get(0), null);
        });
        s.route("/poster/tpl/", r -> page(st.find("poster_tpls", "type", r.p("type")), null));
        s.route("/card/tpl/", r -> page(st.find("card_tpls", "type", r.p("type")), null));
        s.route("/card/index/", r -> {
            JSONObject user = st.find("users", "uid", r.need("uid"));
            if (user == null) {
                throw new StubServer.Fail(1404, "名片不存在");
            }
            return page(MarketApi.card(st, user), null);
        });
        s.route("/invite/invite/", r -> {
            JSONObject user = st.find("users", "uid", r.need("uid"));
            if (user == null) {
                throw new StubServer.Fail(1404, "邀请人不存在");
            }
            return new StubServer.Html(html("邀请", "<p>" + user.getString("real_name")
                    + " 邀请您一起用手机卖车，注册时填写邀请码 AD" + user.getString("uid") + "</p>"));
        });
        for (JSONObject help : st.table("help")) {
            s.route("/help/" + help.getString("key") + "/", r -> new StubServer.Html(
                    html(help.getString("title"), help.getString("html"))));
        }
    }

    private static Object article(Store st, StubServer.Req r, boolean count) {
        JSONObject article = viewed(st, st.byId("articles", r.need("id")), count);
        StringBuilder comments = new StringBuilder();
        for (JSONObject m : st.where("messages", m -> "comment".equals(m.getString("type"))
                && article.getString("id").equals(m.getString("article_id")))) {
            comments.append("<p class=\"comment\">").append(m.getString("real_name")).append("：")
                    .append(m.getString("content")).append("</p>");
        }
        for (JSONObject reply : st.where("replies", m -> article.getString("id").equals(m.getString("article_id")))) {
            comments.append("<p class=\"reply\">").append(reply.getString("real_name")).append(" 回复：")
                    .append(reply.getString("content")).append("</p>");
        }
        return page(article, comments.toString());
    }

    /** Counts a view of the item's page for its author (not the author's own previews). */
    private static JSONObject viewed(Store st, JSONObject item, boolean count) {
        if (count && item.getIntValue("is_publish") == 1) {
            item.put("hits", item.getIntValue("hits") + 1);
            JSONObject view = new JSONObject();
            view.put("owner", item.getString("author_id"));
            view.put("item", item.get("id"));
            view.put("ctime", Store.now());
            st.insert("views", view);
        }
        return item;
    }

    /** An item's page: its title, then every stored field, pictures shown as images. */
    private static StubServer.Html page(JSONObject item, String more) {
        if (item == null) {
            throw new StubServer.Fail(1404, "内容不存在或已删除");
        }
        StringBuilder body = new StringBuilder();
        fields(Store.shown(item), body);
        return new StubServer.Html(html(item.getString(item.containsKey("title") ? "title" : "name"),
                body + (more == null ? "" : more)));
    }

    private static void fields(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append("<dl>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append("<dt>").append(e.getKey()).append("</dt><dd>");
                if ("content".equals(e.getKey())) {
                    out.append(e.getValue());
                } else {
                    fields(e.getValue(), out);
                }
                out.append("</dd>");
            }
            out.append("</dl>");
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) {
                fields(v, out);
            }
        } else if (String.valueOf(value).matches("\\S+\\.(jpg|png)")) {
            String src = String.valueOf(value);
            out.append("<img src=\"").append(src.startsWith("http") ? src : RequestConstant.BASE_IMAGE_URL + src)
                    .append("\"/>");
        } else {
            out.append(escape(String.valueOf(value)));
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
