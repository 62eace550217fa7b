// Stand-in: the video-call platform of an organisation (test and run tooling, not part of the app),
// seeded from stubs/server/calls.json: the app key of the call SDKs and the organisation's call
// accounts. Served under an organisation's apiUrl, below the path of the app's nertc.baseUrl
// (appConfig in seed.json); callers must hold a token of the organisation:
//   GET .../api/v1/wyy/info                      -> {data{appKey, appSecret}}
//   GET .../api/v1/wyy/contacts?tenantId=<sysId> -> {data[{id, accid, name, uid, isSyn}]} (id: the
//       address book's userId)
//   GET .../api/v2/wyy/auth/user (new accounts) and .../api/admin/v2/auth/user (old ones): the
//       token's user -> {data{userId (its accid), u2 (its uid), realName}}; fails for a user without
//       a call account.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

final class CallRoutes implements StandInServer.Routes {
    private JsonObject orgs = new JsonObject();

    @Override
    public synchronized void reset(Store store) {
        try {
            orgs = JsonParser.parseString(Files.readString(store.seedFile.resolveSibling("calls.json")))
                    .getAsJsonObject().getAsJsonObject("orgs");
        } catch (IOException e) {
            throw new IllegalStateException("calls.json", e);
        }
    }

    @Override
    public synchronized StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) {
        boolean info = path.endsWith("/api/v1/wyy/info");
        boolean contacts = path.endsWith("/api/v1/wyy/contacts");
        boolean user = path.endsWith("/api/v2/wyy/auth/user") || path.endsWith("/api/admin/v2/auth/user");
        if (org == null || !"GET".equals(c.method) || !(info || contacts || user)) {
            return null;
        }
        JsonObject token = server.store.checkToken(c.header("Authorization"), org);
        JsonObject data = orgs.getAsJsonObject(Store.str(org, "sysId"));
        if (data == null) {
            return StandInServer.fail(200, 10004, "机构未开通视频通话");
        }
        if (info) {
            JsonObject key = new JsonObject();
            key.add("appKey", data.get("appKey"));
            key.add("appSecret", data.get("appSecret"));
            return StandInServer.ok(key);
        }
        if (contacts) {
            if (!Store.str(org, "sysId").equals(c.query.get("tenantId"))) {
                return StandInServer.fail(200, 10004, "机构不存在");
            }
            return StandInServer.ok(data.get("users"));
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (Store.str(u.getAsJsonObject(), "id").equals(Store.str(token, "userId"))) {
                JsonObject me = new JsonObject();
                me.add("userId", u.getAsJsonObject().get("accid"));
                me.add("u2", u.getAsJsonObject().get("uid"));
                me.add("realName", u.getAsJsonObject().get("name"));
                return StandInServer.ok(me);
            }
        }
        return StandInServer.fail(200, 10001, "用户未开通视频通话");
    }
}
