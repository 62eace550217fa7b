// Stand-in: the river patrol server of the inspection module (test and run tooling, not part of
// the app), seeded from stubs/server/river.json: the rivers and reaches with their chiefs,
// assignees, lines and clock-in points, the issue types, the actors to assign issues to, the speed
// limits, the weather, each user's info, rules and daily goals, and the patrols finished before.
// Patrols (with the phone of the token's user who started them), their tracks and reports are
// kept in memory. "mobile" names the user where the app sends it, else the token's user
// (Authorization: Bearer ..., the app's shared client adds it).
// Served on the account config's ECloudInspect.baseUrl host (inspect.example, or an organisation's):
//   GET    /api/v1/river/person/group/rivers  lon, lat (map coordinates, as river.json's rivers)[, mobile] -> the rivers of the token's
//          organisation (areaname: its name), nearest first: [{id, name, areacode, areaname, distance,
//          type 我所负责河流|指派河流|附近, status, status_name (已巡: the user finished a patrol of it),
//          respShapes[points], ...}]
//   GET    /api/v1/basic/data   mappingId=RiverGIS.s_comapi_river_baseinfo_list, id -> [{data: lines}]
//                               mappingId=ComDataDao.s_sys_enum -> the issue types
//   GET    /api/v1/river/app/user/info (morning and afternoon done and undone counts and todayStatus:
//          the patrols the user finished today against the goals), /api/v1/river/app/weather,
//          /api/v1/river/inspect/type, /api/v1/river/user/actor (mobile), /api/v1/river/point (riverCode)
//   POST   /api/v1/river/inspect/info   start {beginTime, beginLoc, project{id}, inspectType, isEnd:false}
//          or finish {patrolId, isEnd:true, distance, duration, endTime, endLoc} -> {inspect_id}
//   DELETE /api/v1/river/inspect/info   inspect_id -> {code "200"|"404", desc}
//   POST   /api/v1/river/inspect/path   {trajectory[], patrolId} -> true (false: no such patrol)
//   POST   /api/v1/river/reports        [{patrolId, ...}] -> {code "200", desc}
//   POST   /api/basic/v1/file/upload     multipart files -> [{attaId}]
// Posts are recorded
// (control API /posted?path=river).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RiverRoutes implements StandInServer.Routes {
    /** Rivers farther than this from the phone are not "nearby". */
    private static final double NEARBY_METRES = 5000;

    private JsonObject seed = new JsonObject();
    private final Map<String, JsonObject> patrols = new LinkedHashMap<>();
    private int nextId = 1001;
    private int nextFile = 1;

    @Override
    public synchronized void reset(Store store) {
        try {
            seed = JsonParser.parseString(Files.readString(store.seedFile.resolveSibling("river.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("river.json", e);
        }
        patrols.clear();
        for (JsonElement p : seed.getAsJsonArray("patrols")) {
            patrols.put(Store.str(p.getAsJsonObject(), "id"), p.getAsJsonObject());
        }
        nextId = 1001;
        nextFile = 1;
    }

    @Override
    public synchronized StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) {
        if (!path.startsWith("/api/v1/") && !path.equals("/api/basic/v1/file/upload")) {
            return null;
        }
        String get = "GET".equals(c.method) ? path : "";
        switch (get) {
            case "/api/v1/river/person/group/rivers":
                return StandInServer.ok(rivers(c, c.query.containsKey("mobile") ? c.query.get("mobile") : phone(server, c), orgName(server, org, c)));
            case "/api/v1/basic/data":
                return basicData(c);
            case "/api/v1/river/app/user/info": {
                String phone = phone(server, c);
                JsonElement info = seed.getAsJsonObject("users").get(phone);
                return info == null ? StandInServer.fail(200, 404, "用户不存在") : StandInServer.ok(today(info.getAsJsonObject(), phone));
            }
            case "/api/v1/river/app/weather":
                return StandInServer.ok(seed.get("weather"));
            case "/api/v1/river/inspect/type":
                return StandInServer.ok(seed.get("speedLimits"));
            case "/api/v1/river/user/actor":
                return StandInServer.ok(seed.get("actors"));
            case "/api/v1/river/point": {
                JsonElement points = seed.getAsJsonObject("points").get(c.query.getOrDefault("riverCode", ""));
                return StandInServer.ok(points == null ? new JsonArray() : points);
            }
            default:
                break;
        }
        switch (c.method + " " + path) {
            case "POST /api/v1/river/inspect/info":
                return inspectInfo(server, c);
            case "DELETE /api/v1/river/inspect/info": {
                JsonObject answer = new JsonObject();
                boolean gone = patrols.remove(c.query.getOrDefault("inspect_id", "")) != null;
                answer.addProperty("code", gone ? "200" : "404");
                answer.addProperty("desc", gone ? "删除成功" : "巡查不存在");
                return StandInServer.ok(answer);
            }
            case "POST /api/v1/river/inspect/path": {
                JsonObject body = c.json();
                JsonObject patrol = patrols.get(Store.str(body, "patrolId"));
                if (patrol == null || !body.has("trajectory")) {
                    return StandInServer.ok(new com.google.gson.JsonPrimitive(false));
                }
                patrol.getAsJsonArray("trajectory").addAll(body.getAsJsonArray("trajectory"));
                server.store.post(c.host, c.path, body, null);
                return StandInServer.ok(new com.google.gson.JsonPrimitive(true));
            }
            case "POST /api/basic/v1/file/upload":
                return upload(server.store, c);
            case "POST /api/v1/river/reports": {
                JsonElement body = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8));
                JsonArray reports = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                for (JsonElement report : reports) {
                    JsonObject patrol = patrols.get(Store.str(report.getAsJsonObject(), "patrolId"));
                    if (patrol == null) {
                        return StandInServer.fail(200, 404, "巡查不存在");
                    }
                    patrol.getAsJsonArray("reports").add(report);
                }
                server.store.post(c.host, c.path, body, null);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "200");
                answer.addProperty("desc", "上报成功");
                return StandInServer.ok(answer);
            }
            default:
                return null;
        }
    }

    /** The files of a multipart post (parts with a file name): kept, answered with their ids as [{attaId}]. */
    private StandInServer.Reply upload(Store store, StandInServer.Call c) {
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        JsonArray answer = new JsonArray();
        while (name.find()) {
            JsonObject file = new JsonObject();
            file.addProperty("attaId", "rf-" + nextFile++);
            file.addProperty("name", name.group(1));
            store.post(c.host, c.path, file, null);
            answer.add(file);
        }
        return answer.size() == 0 ? StandInServer.fail(400, 400, "缺少文件") : StandInServer.ok(answer);
    }

    /** Start (isEnd false) or finish (isEnd true, patrolId) of a patrol. */
    private StandInServer.Reply inspectInfo(StandInServer server, StandInServer.Call c) {
        JsonObject body = c.json();
        JsonObject answer = new JsonObject();
        if (body.has("isEnd") && body.get("isEnd").getAsBoolean()) {
            JsonObject patrol = patrols.get(Store.str(body, "patrolId"));
            if (patrol == null) {
                return StandInServer.fail(200, 404, "巡查不存在");
            }
            for (String key : new String[]{"distance", "duration", "endTime", "endLoc"}) {
                if (body.has(key)) {
                    patrol.add(key, body.get(key));
                }
            }
            patrol.addProperty("isEnd", true);
            answer.addProperty("inspect_id", patrol.get("id").getAsInt());
        } else {
            if (!body.has("beginTime") || !body.has("project")) {
                return StandInServer.fail(200, 400, "缺少巡查信息");
            }
            JsonObject patrol = body.deepCopy();
            patrol.addProperty("id", nextId++);
            patrol.addProperty("phone", phone(server, c));
            patrol.add("trajectory", new JsonArray());
            patrol.add("reports", new JsonArray());
            patrols.put(patrol.get("id").getAsString(), patrol);
            answer.addProperty("inspect_id", patrol.get("id").getAsInt());
        }
        server.store.post(c.host, c.path, body, null);
        return StandInServer.ok(answer);
    }

    /**
     * The user's info with today's counts: the patrols the user finished today (by their end time, else their
     * begin time), in the morning and the afternoon, against the seed's goals (amGoal, pmGoal).
     */
    private JsonObject today(JsonObject info, String phone) {
        JsonObject out = info.deepCopy();
        int amGoal = out.remove("amGoal").getAsInt();
        int pmGoal = out.remove("pmGoal").getAsInt();
        int am = 0;
        int pm = 0;
        for (JsonObject p : patrols.values()) {
            long time = p.get(p.has("endTime") ? "endTime" : "beginTime").getAsLong();
            LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
            if (p.has("isEnd") && p.get("isEnd").getAsBoolean() && Store.str(p, "phone").equals(phone) && at.toLocalDate().equals(LocalDate.now())) {
                if (at.getHour() < 12) {
                    am++;
                } else {
                    pm++;
                }
            }
        }
        out.addProperty("todayStatus", am >= amGoal && pm >= pmGoal ? "已完成" : "未完成");
        out.addProperty("amTime", am);
        out.addProperty("amUndoneTime", Math.max(amGoal - am, 0));
        out.addProperty("pmTime", pm);
        out.addProperty("pmUndoneTime", Math.max(pmGoal - pm, 0));
        return out;
    }

    /** The name of the organisation the request is made to: the token's (which must be the URL's, when it names one). */
    private static String orgName(StandInServer server, JsonObject org, StandInServer.Call c) {
        return Store.str(server.store.org(Store.str(server.store.checkToken(c.header("Authorization"), org), "sysId")), "sysName");
    }

    /** The phone of the token's user. */
    private static String phone(StandInServer server, StandInServer.Call c) {
        return Store.str(server.store.checkToken(c.header("Authorization"), null), "phone");
    }

    /** The user's rivers (chief of, assigned to) and the others near the phone, of the organisation named area, nearest first. */
    private JsonArray rivers(StandInServer.Call c, String phone, String area) {
        double lat = Double.parseDouble(c.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(c.query.getOrDefault("lon", "0"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("rivers")) {
            JsonObject river = e.getAsJsonObject().deepCopy();
            if (!Store.str(river, "areaname").equals(area)) {
                continue;
            }
            double metres = distance(lat, lon, river.get("lat").getAsDouble(), river.get("lng").getAsDouble());
            String type;
            if (contains(river.getAsJsonArray("chiefs"), phone)) {
                type = "我所负责河流";
            } else if (contains(river.getAsJsonArray("assignees"), phone)) {
                type = "指派河流";
            } else if (metres <= NEARBY_METRES) {
                type = "附近";
            } else {
                continue;
            }
            river.remove("chiefs");
            river.remove("assignees");
            river.addProperty("type", type);
            river.addProperty("distance", Math.round(metres));
            boolean done = patrols.values().stream().anyMatch(p -> p.has("isEnd") && p.get("isEnd").getAsBoolean()
                    && Store.str(p, "phone").equals(phone) && Store.str(p.getAsJsonObject("project"), "id").equals(Store.str(river, "id")));
            river.addProperty("status", done ? "1" : "0");
            river.addProperty("status_name", done ? "已巡" : "未巡");
            out.add(river);
        }
        out.sort(Comparator.comparingLong(r -> r.get("distance").getAsLong()));
        JsonArray answer = new JsonArray();
        out.forEach(answer::add);
        return answer;
    }

    private StandInServer.Reply basicData(StandInServer.Call c) {
        String mapping = c.query.getOrDefault("mappingId", "");
        if ("ComDataDao.s_sys_enum".equals(mapping)) {
            return StandInServer.ok(seed.get("issueTypes"));
        }
        if ("RiverGIS.s_comapi_river_baseinfo_list".equals(mapping)) {
            JsonArray out = new JsonArray();
            JsonElement lines = seed.getAsJsonObject("reachLines").get(c.query.getOrDefault("id", ""));
            if (lines != null) {
                JsonObject row = new JsonObject();
                row.addProperty("data", lines.toString());
                out.add(row);
            }
            return StandInServer.ok(out);
        }
        return StandInServer.fail(200, 400, "未知的数据: " + mapping);
    }

    static boolean contains(JsonArray list, String value) {
        if (list != null) {
            for (JsonElement e : list) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
