// Part of the AMap services/location stand-in (no such class in AMap's SDK): the places it knows, read from
// amap/pois.json on the class path (stubs/resources), with distances and the nearest place to a point.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PoiData {
    private static List<PoiItem> pois;

    public static synchronized List<PoiItem> all() {
        if (pois == null) {
            pois = new ArrayList<PoiItem>();
            try {
                InputStream in = PoiData.class.getClassLoader().getResourceAsStream("amap/pois.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    pois.add(new PoiItem(o.getString("id"), new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                            o.getString("title"), o.getString("snippet"), o.getString("city"),
                            o.getString("citycode"), o.getString("adname")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("amap/pois.json", e);
            }
        }
        return pois;
    }

    /** Metres between two points. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLat = la2 - la1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        for (PoiItem p : all()) {
            if (best == null || distance(point, p.getLatLonPoint()) < distance(point, best.getLatLonPoint())) {
                best = p;
            }
        }
        return best;
    }

    /** The address AMap would format for a place: city, district, then street address. */
    public static String address(PoiItem p) {
        return p.getCityName() + p.getAdName() + p.getSnippet();
    }
}
