// Part of the backend stand-in (see StubServer): the car catalog (seed data written by other
// programs): factories with the series each dealer sells, car types with prices and default pictures.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CarApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/car/onSaleSeries/", r -> {
            JSONArray sold = new JSONArray();
            for (JSONObject f : st.table("factories")) {
                JSONArray series = new JSONArray();
                for (JSONObject one : f.getJSONArray("series").toJavaList(JSONObject.class)) {
                    if (one.getJSONArray("dealers").contains(r.p("dealer_id"))) {
                        series.add(one);
                    }
                }
                if (!series.isEmpty()) {
                    JSONObject factory = f.clone();
                    factory.put("series", series);
                    sold.add(factory);
                }
            }
            return sold;
        });
        s.route("/car/car/", r -> st.where("cars", c -> c.getString("series_id").equals(r.need("series_id"))));
        s.route("/photo/getPicByCarId/", r -> {
            JSONObject car = st.find("cars", "id", r.need("car_id"));
            return car == null ? new JSONArray() : car.getJSONArray("pics");
        });
    }

    /** The series with that id, with its factory's name; null if none. */
    static JSONObject series(Store st, String id) {
        for (JSONObject f : st.table("factories")) {
            for (JSONObject series : f.getJSONArray("series").toJavaList(JSONObject.class)) {
                if (series.getString("id").equals(id)) {
                    JSONObject found = series.clone();
                    found.put("factory_name", f.getString("factory_name"));
                    return found;
                }
            }
        }
        return null;
    }
}
