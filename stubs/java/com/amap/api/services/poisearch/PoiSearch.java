// Stand-in for AMap search SDK's PoiSearch (AMap's servers can't be had): searches the stand-in's place file
// (amap/pois.json) by keyword and city, or by distance from the bound's centre, and reports the page on
// the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The place file is scanned and filtered right here on the caller's thread, and only the
     * callback is posted; AMap's searchPOIAsyn does the search off the calling thread.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem p : PoiData.all()) {
            boolean keyword = query.keyword.length() == 0 || p.getTitle().contains(query.keyword)
                    || p.getSnippet().contains(query.keyword);
            boolean city = bound != null || query.city.length() == 0 || query.city.equals(p.getCityCode())
                    || query.city.equals(p.getCityName());
            boolean near = bound == null || PoiData.distance(bound.center, p.getLatLonPoint()) <= bound.radius;
            if (keyword && city && near) {
                found.add(p);
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(PoiData.distance(bound.center, a.getLatLonPoint()),
                            PoiData.distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        final PoiResult result = new PoiResult(query,
                new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        final OnPoiSearchListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onPoiSearched(result, 1000);
                }
            });
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** keyword and type may be empty; city is a city code or name, empty for all. Pages count from 0. */
    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The type argument is ignored in this stub, while AMap narrows results to that place
         * category.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
