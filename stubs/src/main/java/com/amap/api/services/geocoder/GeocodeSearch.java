// Stand-in for the AMap search SDK's GeocodeSearch (the served jar asks AMap's servers, which
// cannot be had here): the members the app calls. A reverse geocode asks the stand-in of AMap's
// web service (standin.amap.AMapRest) for the address of the point, with the POIs within the
// query's radius.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.amap.AMapRest;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) throws AMapException {
    }

    public final RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        JSONObject regeocode = AMapRest.get("geocode/regeo", query.getPoint(), (int) query.getRadius()).optJSONObject("regeocode");
        if (regeocode == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        JSONObject parts = regeocode.optJSONObject("addressComponent");
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress(regeocode.optString("formatted_address"));
        if (parts != null) {
            address.setCountry(parts.optString("country"));
            address.setProvince(parts.optString("province"));
            address.setCity(parts.optString("city"));
            address.setDistrict(parts.optString("district"));
            address.setAdCode(parts.optString("adcode"));
            address.setTownship(parts.optString("township"));
        }
        List<PoiItem> pois = new ArrayList<>();
        JSONArray found = regeocode.optJSONArray("pois");
        for (int i = 0; found != null && i < found.length(); i++) {
            JSONObject poi = found.optJSONObject(i);
            PoiItem item = new PoiItem(poi.optString("id"), AMapRest.point(poi.optString("location")),
                    poi.optString("name"), poi.optString("address"));
            item.setAdName(parts == null ? "" : parts.optString("district"));
            pois.add(item);
        }
        address.setPois(pois);
        address.setAois(new ArrayList<>());
        return address;
    }
}
