package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the village inspection server (the account config's ECloudInspect.baseUrl host,
 * inspect.example; paths "api/river/..." and "api/file/upload"): the villages of the phone's user
 * (mobile) nearest the phone's position first, key points and issue types (from
 * stubs/server/inspect.json), and the patrols it keeps: start, track, problem reports
 * with their files, finish and delete. The app's inspection client sends no token here. What the
 * app stores is kept in the store's posted list (control API /posted?path=api/river).
 */
final class InspectRoutes implements StandInServer.Routes {
    private JsonObject seed;
    /** Patrols by server id: their start body, points, finish body, deleted flag. */
    private final Map<String, JsonObject> patrols = new HashMap<>();
    private int nextId = 1000;
    private int nextFile = 1;

    private JsonObject seed(Store store) throws IOException {
        if (seed == null) {
            seed = JsonParser.parseString(Files.readString(store.seedFile.resolveSibling("inspect.json"))).getAsJsonObject();
        }
        return seed;
    }

    @Override
    public synchronized void reset(Store store) {
        patrols.clear();
        nextId = 1000;
        nextFile = 1;
    }

    @Override
    public synchronized StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) throws IOException {
        if (org != null || !path.startsWith("/api/river/") && !path.equals("/api/file/upload")) {
            return null;
        }
        Store store = server.store;
        JsonObject data = seed(store);
        switch (c.method + " " + path) {
            case "GET /api/river/person/group/rivers":
                return StandInServer.ok(villages(data, c));
            case "GET /api/river/river/important":
                return StandInServer.ok(orEmpty(data.get("importantPoints")));
            case "GET /api/river/type": {
                JsonObject types = data.getAsJsonObject("issueTypes");
                return StandInServer.ok(orEmpty(types == null ? null : types.get(c.query.getOrDefault("sign", ""))));
            }
            case "POST /api/river/inspect/info":
                return inspectInfo(store, c);
            case "DELETE /api/river/inspect/info": {
                JsonObject patrol = patrols.get(c.query.getOrDefault("inspect_id", ""));
                if (patrol == null || patrol.has("deleted")) {
                    return StandInServer.ok(new JsonPrimitive(false));
                }
                patrol.addProperty("deleted", true);
                store.post(c.host, path, patrol, null);
                return StandInServer.ok(new JsonPrimitive(true));
            }
            case "POST /api/river/inspects/map/report": {
                JsonObject body = c.json();
                JsonObject patrol = patrols.get(Store.str(body, "inspect_id"));
                if (patrol == null || !body.has("path") || !body.get("path").isJsonArray()) {
                    return StandInServer.fail(400, 400, "巡查不存在");
                }
                patrol.getAsJsonArray("path").addAll(body.getAsJsonArray("path"));
                store.post(c.host, path, body, null);
                return StandInServer.ok(new JsonPrimitive("success"));
            }
            case "POST /api/river/reports":
                return reports(store, c, path);
            case "POST /api/file/upload":
                return upload(store, c, path);
            default:
                return StandInServer.fail(404, 404, "no such inspection call");
        }
    }

    /** The villages of the phone's user (mobile), nearest to the phone's position (lat, lon) first. */
    private static JsonArray villages(JsonObject data, StandInServer.Call c) {
        String phone = c.query.getOrDefault("mobile", "");
        double lat = Double.parseDouble(c.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(c.query.getOrDefault("lon", "0"));
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("villages")) {
            JsonObject village = e.getAsJsonObject().deepCopy();
            if (RiverRoutes.contains((JsonArray) village.remove("patrollers"), phone)) {
                mine.add(village);
            }
        }
        mine.sort(java.util.Comparator.comparingDouble(v -> RiverRoutes.distance(lat, lon, v.get("lat").getAsDouble(), v.get("lng").getAsDouble())));
        JsonArray out = new JsonArray();
        mine.forEach(out::add);
        return out;
    }

    /** Start (no inspect_id: begin_time, username and activity_id needed) or finish of a patrol. */
    private StandInServer.Reply inspectInfo(Store store, StandInServer.Call c) {
        JsonObject body = c.json();
        JsonObject answer = new JsonObject();
        if (body.has("inspect_id")) {
            JsonObject patrol = patrols.get(Store.str(body, "inspect_id"));
            if (patrol == null || patrol.has("deleted")) {
                return StandInServer.fail(400, 400, "巡查不存在");
            }
            patrol.add("finish", body);
            answer.addProperty("inspect_id", Integer.parseInt(Store.str(body, "inspect_id")));
        } else {
            for (String key : new String[]{"begin_time", "username", "activity_id"}) {
                if (!body.has(key) || body.get(key).isJsonNull() || Store.str(body, key).isEmpty()) {
                    return StandInServer.fail(400, 400, "缺少" + key);
                }
            }
            String id = String.valueOf(nextId++);
            JsonObject patrol = new JsonObject();
            patrol.add("start", body);
            patrol.add("path", new JsonArray());
            patrols.put(id, patrol);
            answer.addProperty("inspect_id", Integer.parseInt(id));
            answer.add("activity_id", body.get("activity_id"));
            try {
                answer.addProperty("begin_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                        .parse(Store.str(body, "begin_time")).getTime());
            } catch (java.text.ParseException e) {
                return StandInServer.fail(400, 400, "begin_time");
            }
        }
        store.post(c.host, c.path, body, null);
        return StandInServer.ok(answer);
    }

    /** Problem reports: each needs username, happen_time and a place (lgtd, lttd); files must be ids this server gave. */
    private StandInServer.Reply reports(Store store, StandInServer.Call c, String path) {
        JsonElement parsed = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8));
        if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
            return StandInServer.fail(400, 400, "没有问题");
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject report = e.getAsJsonObject();
            for (String key : new String[]{"username", "happen_time", "lgtd", "lttd"}) {
                if (!report.has(key) || report.get(key).isJsonNull()) {
                    return StandInServer.fail(400, 400, "缺少" + key);
                }
            }
            if (report.has("inspect_id") && !patrols.containsKey(Store.str(report, "inspect_id"))) {
                return StandInServer.fail(400, 400, "巡查不存在");
            }
        }
        store.post(c.host, path, parsed, null);
        return StandInServer.ok(new JsonPrimitive("success"));
    }

    /** One file in the multipart part "File": answered with its id as [{attaId}]. */
    private StandInServer.Reply upload(Store store, StandInServer.Call c, String path) {
        // A multipart body is told by its first line, the boundary, not by the request's header.
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        if (!body.startsWith("--") || !body.contains("name=\"File\"; filename=")) {
            return StandInServer.fail(400, 400, "缺少文件");
        }
        String id = "f-" + nextFile++;
        JsonObject file = new JsonObject();
        file.addProperty("attaId", id);
        store.post(c.host, path, file, null);
        JsonArray answer = new JsonArray();
        answer.add(file);
        return StandInServer.ok(answer);
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null ? new JsonArray() : e;
    }
}
