// Stand-in for the AMap search SDK's network side: asks AMap's web service host (restapi.amap.com,
// which the tests' hosts file points at the stand-in server, stubs/server AMapRoutes) and hands the
// JSON answer to the stand-in PoiSearchV2 and GeocodeSearch.
package standin.amap;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class AMapRest {
    private AMapRest() {
    }

    /** GET https://restapi.amap.com/v3/{path}?location=lng,lat&radius=r; a status other than "1" fails. */
    public static JSONObject get(String path, LatLonPoint point, int radius) throws AMapException {
        try {
            URL url = new URL("https://restapi.amap.com/v3/" + path + "?location=" + point.getLongitude() + ","
                    + point.getLatitude() + "&radius=" + radius);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!"1".equals(answer.optString("status"))) {
                    throw new AMapException(answer.optString("info"));
                }
                return answer;
            } finally {
                connection.disconnect();
            }
        } catch (AMapException e) {
            throw e;
        } catch (Exception e) {
            throw new AMapException(String.valueOf(e));
        }
    }

    /** "lng,lat" as a point. */
    public static LatLonPoint point(String location) {
        String[] parts = location.split(",");
        return new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
    }
}
