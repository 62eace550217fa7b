// Stand-in for the AMap search SDK's PoiSearchV2 (the served jar asks AMap's servers, which cannot
// be had here): the members the app calls. A search around a point asks the stand-in of AMap's web
// service (standin.amap.AMapRest) for the POIs within the bound's range, nearest first.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import standin.amap.AMapRest;

public class PoiSearchV2 {
    private SearchBound bound;

    public PoiSearchV2(Context context, Query query) throws AMapException {
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResultV2 searchPOI() throws AMapException {
        if (bound == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        JSONArray pois = AMapRest.get("place/around", bound.getCenter(), bound.getRange()).optJSONArray("pois");
        ArrayList<PoiItemV2> items = new ArrayList<>();
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            PoiItemV2 item = new PoiItemV2(poi.optString("id"), AMapRest.point(poi.optString("location")),
                    poi.optString("name"), poi.optString("address"));
            item.setProvinceName(poi.optString("pname"));
            item.setCityName(poi.optString("cityname"));
            item.setAdName(poi.optString("adname"));
            items.add(item);
        }
        return new PoiResultV2(items);
    }

    public static class Query {
        public Query(String query, String ctgr) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }
}
