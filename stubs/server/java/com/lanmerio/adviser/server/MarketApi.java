// Part of the backend stand-in (see StubServer): the market's articles, activities, albums and
// posters (lists with their filters, type and sort options, search, delete, publish), activity and
// album posts, the cloud album, posters and the micro card with their templates.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.lanmerio.adviser.common.constant.RequestConstant;

import java.util.List;

class MarketApi {

    /** Path part, table, and the page an item opens (none for albums). */
    private static final String[][] KINDS = {
            {"article", "articles", "/article/detail/?id="}, {"activity", "activities", "/activity/detail/?id="},
            {"photo", "photos", null}, {"poster", "posters", "/poster/index/?poster_id="}};

    static void register(StubServer s) {
        Store st = s.store;
        for (String[] kind : KINDS) {
            String table = kind[1];
            s.route("/" + kind[0] + "/list/", r -> list(st, r, kind));
            s.route("/" + kind[0] + "/delete/", r -> {
                if (!r.uid().equals(st.byId(table, r.need("id")).getString("author_id"))) {
                    throw new StubServer.Fail(1403, "只能删除自己发布的内容");
                }
                st.remove(table, r.p("id"));
                return null;
            });
            if (kind[0].equals("poster")) {
                continue;
            }
            s.route("/" + kind[0] + "/search" + Character.toUpperCase(kind[0].charAt(0)) + kind[0].substring(1) + "/",
                    r -> list(st, r, kind));
            s.route("/" + kind[0] + "/type/",
                    r -> st.where("options", o -> o.getString("kind").equals(kind[0] + "/type")));
            s.route("/" + kind[0] + "/sort/", r -> st.where("options", o -> o.getString("kind").equals("sort")));
            if (kind[0].equals("photo")) {
                continue;
            }
            s.route("/" + kind[0] + "/publish/", r -> {
                st.byId(table, r.need(kind[0] + "_id")).put("is_publish", 1);
                return ProfileApi.done(st, AccountApi.user(st, r), "publish");
            });
        }
        s.route("/activity/post/", r -> {
            r.need("title");
            return post(st, r, "activities", "activity_id", r.p("activity_id").isEmpty() ? r.p("id") : r.p("activity_id")).get("id");
        });
        s.route("/upload/uploadActivityThumb/", r -> ProfileApi.upload(st, r, "activity"));
        s.route("/photo/post/", r -> {
            JSONObject groups = JSON.parseObject(r.p("photo_json").isEmpty() ? "{}" : r.p("photo_json"));
            JSONArray list = new JSONArray();
            for (String type : groups.keySet()) {
                JSONObject group = new JSONObject();
                List<JSONObject> option = st.where("options",
                        o -> o.getString("kind").equals("photo/type") && o.getString("id").equals(type));
                group.put("name", option.isEmpty() ? "其他" : option.get(0).getString("name"));
                group.put("type", Integer.parseInt(type));
                group.put("pics", groups.getJSONArray(type));
                if (!groups.getJSONArray(type).isEmpty()) {
                    list.add(group);
                }
            }
            if (list.isEmpty()) {
                throw new StubServer.Fail(1000, "请添加图片");
            }
            JSONObject car = st.find("cars", "id", r.need("car_id"));
            car = car == null ? CarApi.series(st, r.p("car_id")) : car;
            JSONObject album = item(st, r, "photos", "");
            album.put("car_id", r.p("car_id"));
            album.put("car_name", car == null ? "" : car.getString("name"));
            album.put("photo_list", list);
            album.put("thumb", list.getJSONObject(0).getJSONArray("pics").getString(0));
            album.put("is_include", 0);
            album.put("is_publish", 1);
            ProfileApi.done(st, AccountApi.user(st, r), "publish");
            return album.get("id");
        });
        s.route("/upload/uploadPhoto/", r -> ProfileApi.uploads(st, r, "photo"));
        s.route("/photo/cloudPic/", r -> {
            JSONArray pics = new JSONArray();
            for (JSONObject u : st.search("uploads", r, u -> u.getString("uid").equals(r.uid()))) {
                JSONObject pic = new JSONObject();
                pic.put("url", u.getString("path"));
                pic.put("thumb", u.getString("path"));
                pics.add(pic);
            }
            return r.page(pics.toJavaList(JSONObject.class));
        });
        s.route("/poster/selectTpl/", r -> st.table("poster_tpls"));
        s.route("/poster/post/", r -> {
            JSONObject poster = post(st, r, "posters", "poster_id", r.p("poster_id"));
            poster.put("is_publish", 1);
            return poster.getString("id");
        });
        s.route("/poster/info/", r -> Store.shown(st.byId("posters", r.need("poster_id"))));
        s.route("/card/selectTpl/", r -> st.table("card_tpls"));
        s.route("/card/info/", r -> card(st, AccountApi.user(st, r)));
        s.route("/card/post/", r -> {
            JSONObject user = AccountApi.user(st, r);
            r.need("name");
            JSONObject card = card(st, user);
            if (st.find("cards", "uid", user.getString("uid")) == null) {
                st.insert("cards", card);
            }
            ProfileApi.copy(r, card, "name", "dealer_name", "mobile", "tel", "mail", "address", "job", "avatar");
            return ProfileApi.done(st, user, "card");
        });
        s.route("/upload/uploadCardAvatar/", r -> ProfileApi.upload(st, r, "card"));
    }

    /** One page of a kind's published items, filtered as the request says, in the shape the lists read. */
    private static JSONArray list(Store st, StubServer.Req r, String[] kind) {
        boolean albums = kind[0].equals("photo");
        String group = ".*\"type\":" + r.p("type") + "[,}].*";
        JSONArray list = new JSONArray();
        for (JSONObject row : r.page(st.search(kind[1], r, it -> it.getIntValue("is_publish") == 1 && (!albums
                        || r.p("type").matches("0?") || it.getString("photo_list").matches(group)),
                albums ? "car_id" : "type", "series_id", "cate_id", "author_id", "dealer_id"))) {
            JSONObject item = Store.shown(row);
            JSONObject author = st.find("users", "uid", row.getString("author_id"));
            item.put("author", author == null ? "" : author.getString("real_name"));
            if (kind[0].equals("article")) {
                item.put("comment_num", st.where("messages", m -> "comment".equals(m.getString("type"))
                        && row.getString("id").equals(m.getString("article_id"))).size());
            }
            if (kind[2] != null) {
                item.put("url", RequestConstant.BASE_URL + kind[2] + row.get("id"));
            }
            if (kind[0].equals("activity")) {
                long now = Store.now();
                item.put("state", now < seconds(row, "start_time") ? 0 : now <= seconds(row, "end_time") ? 1 : 2);
            }
            list.add(item);
        }
        return list;
    }

    private static long seconds(JSONObject row, String key) {
        try {
            return row.getLongValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The stored item with that id, or a new one of the adviser's. */
    static JSONObject item(Store st, StubServer.Req r, String table, String id) {
        if (!id.isEmpty()) {
            return st.byId(table, id);
        }
        JSONObject user = AccountApi.user(st, r);
        JSONObject row = new JSONObject();
        row.put("author_id", user.getString("uid"));
        row.put("dealer_id", user.getString("dealer_id"));
        row.put("ctime", Store.now());
        row.put("is_publish", 0);
        row.put("hits", 0);
        return st.insert(table, row);
    }

    /** The stored or new item, updated with the request's parameters but uid and idKey. */
    private static JSONObject post(Store st, StubServer.Req r, String table, String idKey, String id) {
        JSONObject row = item(st, r, table, id);
        row.putAll(r.params);
        row.remove(idKey);
        row.remove("uid");
        row.put("author_id", r.uid());
        return row;
    }

    /** The adviser's card, or one filled from the profile while none is stored. */
    static JSONObject card(Store st, JSONObject user) {
        JSONObject card = st.find("cards", "uid", user.getString("uid"));
        if (card == null) {
            card = ProfileApi.pick(user, "uid", "mobile", "dealer_name", "avatar");
            card.put("id", user.getString("uid"));
            card.put("name", user.getString("real_name"));
            card.put("job", "销售顾问");
        }
        return card;
    }
}
