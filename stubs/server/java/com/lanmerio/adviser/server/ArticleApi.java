// Part of the backend stand-in (see StubServer): the article config, article drafts (quick, rich
// text and custom) with each step's get/set pair stored in the draft, gifts, equipment packages.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class ArticleApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/article/config/", r -> config(st));
        s.route("/article/selectCate/", r -> {
            JSONObject cate = null;
            for (JSONObject c : config(st).getJSONArray("cate").toJavaList(JSONObject.class)) {
                cate = c.getString("id").equals(r.need("cate_id")) ? c : cate;
            }
            if (cate == null) {
                throw new StubServer.Fail(1000, "没有这个文章类型");
            }
            JSONObject article = draft(st, r);
            String item = cate.getString("item");
            article.put("cate_id", cate.get("id"));
            article.put("cate", item);
            article.put("type", item.equals("car_offer") ? "price" : Arrays.asList("down", "newcar").contains(item)
                    ? item : "news");
            return article.get("id");
        });
        // A quick article (降价促销 / 新车到店 / 新车报价) and the rich-text "other news".
        s.route("/article/post/", r -> {
            r.need("title");
            JSONObject article = draft(st, r);
            article.putAll(fields(r));
            JSONArray pics = JSON.parseArray(r.p("pic_urls").isEmpty() ? "[]" : r.p("pic_urls"));
            article.put("thumb", pics.isEmpty() ? "" : pics.getString(0));
            JSONObject series = CarApi.series(st, r.p("series_id"));
            article.put("series_name", series == null ? "" : series.getString("name"));
            return article.get("id");
        });
        s.route("/article/setBase/", r -> {
            JSONObject article = draft(st, r);
            article.put("type", "news");
            article.putAll(fields(r));
            return article.get("id");
        });
        s.route("/article/selectSeriesId/", r -> {
            JSONObject article = article(st, r);
            JSONObject series = CarApi.series(st, r.need("series_id"));
            article.put("series_id", r.p("series_id"));
            article.put("series_name", series == null ? "" : series.getString("name"));
            return true;
        });
        s.route("/article/titleSuggest/", r -> {
            JSONObject article = r.p("article_id").isEmpty() ? new JSONObject() : article(st, r);
            String name = r.p("series_name").isEmpty() ? article.getString("series_name") : r.p("series_name");
            String series = name == null ? "" : name;
            String amount = r.p("coupon_total").isEmpty() ? "" : r.p("coupon_total") + "元";
            String type = r.p("type").isEmpty() ? String.valueOf(article.get("type")) : r.p("type");
            if (type.equals("newcar")) {
                return Arrays.asList(series + "新车到店，欢迎品鉴", series + "现车充足，到店即可试驾");
            }
            if (type.equals("price")) {
                return Arrays.asList(series + "最新报价出炉", series + "各车型价格一览");
            }
            return Arrays.asList(series + "限时直降" + amount, series + "优惠" + amount + "，名额有限", series + "降价促销进行中");
        });
        s.route("/article/getCoupon/", r -> {
            JSONObject stored = step(article(st, r), "coupon");
            JSONObject data = new JSONObject();
            for (String k : new String[]{"coupon_down", "coupon_exchange", "coupon_rise"}) {
                for (JSONObject c : config(st).getJSONArray(k).toJavaList(JSONObject.class)) {
                    data.put(c.getString("field"), stored.getIntValue(c.getString("field")));
                }
            }
            return data;
        });
        s.route("/article/setCoupon/", r -> {
            JSONObject coupon = step(article(st, r), "coupon");
            for (String k : fields(r).keySet()) {
                coupon.put(k, r.i(k, 0));
            }
            return true;
        });
        stepPair(s, "NewCar", "newcar", "earnest_money", 0, "getcar_cycle", "");
        stepPair(s, "AfterService", "service", "warranty_year", 0, "warranty_km", 0, "service_cycle", 0,
                "oil_cost", 0, "oil_three_cost", 0, "firstpay_percent", 0, "loan_time", 0, "monthpay", 0,
                "insurance_cost", 0, "insurance", "", "financial_company", "");
        stepPair(s, "MoreSetting", "more", "start_time", 0, "end_time", 0, "is_tel", 0, "is_address", 0);
        stepPair(s, "RefPrice", "ref", "commercial_insurance", 0, "compulsory_insurance", 0,
                "insurance_discount", "", "license_price", "", "other_price", "", "purchase_tax", "");
        stepPair(s, "Content", "text", "title", "", "short_title", "", "header", "", "footer", "");
        s.route("/article/getCarPrice/", r -> {
            JSONObject article = article(st, r);
            JSONObject series = CarApi.series(st, article.getString("series_id"));
            if (series == null) {
                throw new StubServer.Fail(1000, "请先选择车系");
            }
            JSONArray stored = article.getJSONArray("price_json");
            JSONArray offers = new JSONArray();
            for (JSONObject car : st.where("cars", c -> c.getString("series_id").equals(series.getString("id")))) {
                JSONObject offer = null;
                for (int i = 0; stored != null && i < stored.size(); i++) {
                    offer = car.getString("id").equals(stored.getJSONObject(i).getString("id"))
                            ? stored.getJSONObject(i) : offer;
                }
                if (offer == null) {
                    offer = ProfileApi.pick(car, "id", "name", "market_date");
                    offer.put("price", Math.round(car.getDoubleValue("price") * 10000));
                }
                offers.add(offer);
            }
            JSONObject data = new JSONObject();
            data.put(series.getString("name"), offers);
            return data;
        });
        s.route("/article/setCarPrice/", r -> {
            article(st, r).put("price_json", JSON.parseArray(r.need("price_json")));
            return true;
        });
        s.route("/article/newGift/", r -> {
            if (r.params.containsKey("limit") && !r.params.containsKey("name")) {
                article(st, r).put("limit", r.p("limit"));
                return true;
            }
            JSONObject gift = new JSONObject();
            gift.put("name", r.need("name"));
            gift.put("price", r.i("price", 0));
            gift.put("content", r.p("content"));
            gift.put("saler_id", r.uid());
            gift.put("ctime", Store.now());
            gift.put("utime", Store.now());
            return st.insert("gifts", gift).get("id");
        });
        s.route("/article/giftList/", r -> st.search("gifts", r, g -> g.getString("saler_id").equals(r.uid())));
        s.route("/article/deleteGift/", r -> st.remove("gifts", r.need("gift_id")));
        s.route("/article/setGift/", r -> {
            article(st, r).put("gift_id", st.byId("gifts", r.need("gift_id")).get("id"));
            return true;
        });
        s.route("/article/newEquip/", r -> {
            JSONObject equip = new JSONObject();
            ProfileApi.copy(r, equip, "series_id", "car_ids", "total");
            equip.put("title", r.need("title"));
            equip.put("uid", r.uid());
            JSONArray items = JSON.parseArray(r.need("equips"));
            int price = 0;
            for (int i = 0; i < items.size(); i++) {
                price += items.getJSONObject(i).getIntValue("price");
            }
            StringBuilder names = new StringBuilder();
            for (String id : r.p("car_ids").split(",")) {
                JSONObject car = st.find("cars", "id", id);
                names.append(car == null ? "" : (names.length() > 0 ? "、" : "") + car.getString("name"));
            }
            equip.put("name", names.toString());
            equip.put("equips", items);
            equip.put("price", price);
            return st.insert("equips", equip).get("id");
        });
        s.route("/article/equipList/", r -> {
            List<String> chosen = Arrays.asList(String.valueOf(article(st, r).get("equip_ids")).split(","));
            JSONArray list = new JSONArray();
            for (JSONObject e : st.search("equips", r, e -> e.getString("uid").equals(r.uid()), "series_id")) {
                JSONObject row = Store.shown(e);
                row.put("checked", chosen.contains(e.getString("id")) ? 1 : 0);
                list.add(row);
            }
            return list;
        });
        s.route("/article/deleteEquip/", r -> st.remove("equips", r.need("equip_id")));
        s.route("/article/setEquip/", r -> {
            article(st, r).put("equip_ids", r.p("equip_ids"));
            return true;
        });
        // Car pictures of an article: a cover (thumb), a big one and small ones.
        for (String slot : new String[]{"Thumb", "BigPic", "SmallPic"}) {
            s.route("/upload/set" + slot + "/", r -> {
                JSONObject pics = step(article(st, r), "pics");
                String path = ProfileApi.upload(st, r, "article");
                if (slot.equals("SmallPic")) {
                    JSONArray small = pics.getJSONArray("small_img") == null ? new JSONArray() : pics.getJSONArray("small_img");
                    int at = small.indexOf(r.p("old_url"));
                    if (at < 0) {
                        small.add(path);
                    } else {
                        small.set(at, path);
                    }
                    pics.put("small_img", small);
                } else {
                    pics.put(slot.equals("Thumb") ? "thumb" : "big_img", path);
                }
                if (slot.equals("Thumb")) {
                    article(st, r).put("thumb", path);
                }
                return path;
            });
        }
        s.route("/article/getCarPic/", r -> {
            JSONObject pics = step(article(st, r), "pics");
            JSONObject data = ProfileApi.pick(pics, "thumb", "big_img");
            data.put("small_img", pics.getJSONArray("small_img") == null ? new JSONArray() : pics.getJSONArray("small_img"));
            return data;
        });
        s.route("/article/deleteCarPic/", r -> {
            JSONObject pics = step(article(st, r), "pics");
            if (r.p("type").equals("small_img") && pics.getJSONArray("small_img") != null) {
                pics.getJSONArray("small_img").remove(r.p("old_url"));
            } else if (r.p("type").equals("thumb") || r.p("type").equals("big_img")) {
                pics.remove(r.p("type"));
            }
            return true;
        });
        s.route("/upload/uploadArticleImgs/", r -> ProfileApi.uploads(st, r, "article"));
        s.route("/upload/uploadRichTextPic/", r -> ProfileApi.upload(st, r, "article"));
    }

    /** The data of /article/config/: the categories and option lists the publish pages read. */
    static JSONObject config(Store st) {
        return st.table("config").get(0);
    }

    /** The draft the request's article_id names, or a new one of the adviser's. */
    private static JSONObject draft(Store st, StubServer.Req r) {
        return MarketApi.item(st, r, "articles", r.p("article_id"));
    }

    private static JSONObject article(Store st, StubServer.Req r) {
        return st.byId("articles", r.need("article_id"));
    }

    /** The request's parameters but uid and article_id. */
    private static JSONObject fields(StubServer.Req r) {
        JSONObject fields = new JSONObject();
        fields.putAll(r.params);
        fields.remove("uid");
        fields.remove("article_id");
        return fields;
    }

    /** The draft's part of one step, made on first use. */
    private static JSONObject step(JSONObject article, String key) {
        if (article.getJSONObject(key) == null) {
            article.put(key, new JSONObject());
        }
        return article.getJSONObject(key);
    }

    /**
     * /article/getNAME/ gives the step's stored fields (the defaults where nothing is stored yet);
     * /article/setNAME/ stores what is posted, numbers as numbers.
     */
    private static void stepPair(StubServer s, String name, String key, Object... defaults) {
        s.route("/article/get" + name + "/", r -> {
            JSONObject stored = step(article(s.store, r), key);
            JSONObject data = new JSONObject();
            for (int i = 0; i < defaults.length; i += 2) {
                data.put((String) defaults[i], defaults[i + 1]);
            }
            data.putAll(stored);
            return data;
        });
        s.route("/article/set" + name + "/", r -> {
            JSONObject article = article(s.store, r);
            JSONObject fields = fields(r);
            for (String k : fields.keySet()) {
                String v = fields.getString(k);
                step(article, key).put(k, v.matches("-?\\d{1,18}") ? Long.parseLong(v) : v);
            }
            if (key.equals("text") && !r.p("title").isEmpty()) {
                article.put("title", r.p("title"));
            }
            return true;
        });
    }
}
