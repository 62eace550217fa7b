package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's web service (host restapi.amap.com), which the stand-in search SDK
 * (stubs/src/main/java/standin/amap/AMapRest) asks: POIs around a point within a radius, nearest
 * first ("v3/place/around"), and a point's address with the POIs within the radius
 * ("v3/geocode/regeo"), from the districts and POIs of stubs/server/amap.json.
 */
final class AMapRoutes implements StandInServer.Routes {
    private JsonObject seed;

    private JsonObject seed(Store store) throws IOException {
        if (seed == null) {
            seed = JsonParser.parseString(Files.readString(store.seedFile.resolveSibling("amap.json"))).getAsJsonObject();
        }
        return seed;
    }

    @Override
    public StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) throws IOException {
        if (org != null || !"restapi.amap.com".equals(c.host)) {
            return null;
        }
        // AMap's web service requires a key query parameter and rejects calls without a valid one,
        // but this stub never reads key and answers any caller.
        String[] location = c.query.getOrDefault("location", "").split(",");
        if (location.length != 2) {
            return StandInServer.Reply.json(200, answer("0", "INVALID_PARAMS"));
        }
        double lng = Double.parseDouble(location[0]);
        double lat = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(c.query.getOrDefault("radius", "1000"));
        JsonObject data = seed(server.store);
        JsonArray pois = new JsonArray();
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("pois")) {
            if (metres(lat, lng, e.getAsJsonObject()) <= radius) {
                near.add(e.getAsJsonObject());
            }
        }
        near.sort(Comparator.comparingDouble(p -> metres(lat, lng, p)));
        for (JsonObject p : near) {
            JsonObject district = district(data, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            JsonObject poi = new JsonObject();
            poi.addProperty("id", p.get("id").getAsString());
            poi.addProperty("name", p.get("name").getAsString());
            poi.addProperty("address", p.get("address").getAsString());
            poi.addProperty("location", p.get("lng").getAsDouble() + "," + p.get("lat").getAsDouble());
            poi.addProperty("distance", String.valueOf(Math.round(metres(lat, lng, p))));
            poi.addProperty("pname", district.get("province").getAsString());
            poi.addProperty("cityname", district.get("city").getAsString());
            poi.addProperty("adname", district.get("district").getAsString());
            pois.add(poi);
        }
        switch (path) {
            case "/v3/place/around": {
                JsonObject answer = answer("1", "OK");
                answer.addProperty("count", String.valueOf(pois.size()));
                answer.add("pois", pois);
                return StandInServer.Reply.json(200, answer);
            }
            case "/v3/geocode/regeo": {
                JsonObject district = district(data, lat, lng);
                JsonObject parts = new JsonObject();
                for (String key : new String[]{"country", "province", "city", "district", "adcode", "township"}) {
                    parts.add(key, district.get(key));
                }
                JsonObject regeocode = new JsonObject();
                // the address names the district's parts, then the nearest POI within the radius
                String nearest = pois.isEmpty() ? "" : pois.get(0).getAsJsonObject().get("name").getAsString();
                regeocode.addProperty("formatted_address", district.get("province").getAsString() + district.get("city").getAsString()
                        + district.get("district").getAsString() + district.get("township").getAsString() + nearest);
                regeocode.add("addressComponent", parts);
                // AMap's regeo returns nearby POIs only when extensions=all is asked for, but this
                // stub ignores extensions and always adds them.
                regeocode.add("pois", pois);
                JsonObject answer = answer("1", "OK");
                answer.add("regeocode", regeocode);
                return StandInServer.Reply.json(200, answer);
            }
            default:
                return StandInServer.Reply.json(200, answer("0", "UNKNOWN_PATH"));
        }
    }

    /** AMap's answer: status "1" with info "OK", else "0" with the reason. */
    private static JsonObject answer(String status, String info) {
        // AMap's answers also carry an infocode next to status and info, but this stub sets only
        // the two.
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        return answer;
    }

    /** The district whose centre is nearest to the point. */
    private static JsonObject district(JsonObject data, double lat, double lng) {
        JsonObject best = null;
        for (JsonElement e : data.getAsJsonArray("districts")) {
            if (best == null || metres(lat, lng, e.getAsJsonObject()) < metres(lat, lng, best)) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    /** Great-circle distance in metres from the point to the place's lat/lng. */
    private static double metres(double lat, double lng, JsonObject place) {
        double lat2 = Math.toRadians(place.get("lat").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
