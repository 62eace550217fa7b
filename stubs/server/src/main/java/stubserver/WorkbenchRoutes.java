// Stand-in: the workbench of the organisations' servers (test and run tooling, not part of the
// app), seeded from stubs/server/workbench.json: per organisation the workbench menu (groups of
// apps, sub-groups by parentId), the "my apps" list of the me page and the apps' badges. Callers
// must hold a token of the organisation (Authorization: Bearer ...).
// Served under an organisation's apiUrl (v{n}: any version):
//   GET /ecloud/api/v{n}/workbench/list   appId, orgCode (the sysId), orgName -> {data[{id, parentId,
//       groupId, groupName, groupSort, iconUrl, name, route, url, type, sort, andPkg, andApkUrl,
//       andScheme, status, bagdeCount}]} (the app's menuDataUrl gets the same answer)
//   GET /ecloud/api/v{n}/workbench/mine   sysId, userId (the token's) -> {data[{iconUrl, name, type,
//       route, url, status, andPkg, andApkUrl, andScheme}]}
//   GET /ecloud/api/v{n}/workbench/badge  -> {data[{id, count}]}
// and on any host (the central server):
//   DELETE /ecloud/api/v1/contacts/user   userId, sysId -> the user leaves the organisation; recorded
//       as posted (control API /posted?path=contacts/user).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WorkbenchRoutes implements StandInServer.Routes {
    private static final Pattern WORKBENCH = Pattern.compile("/ecloud/api/v\\d+/workbench/(list|mine|badge)");

    /** sysId -> {"groups": [{groupId, groupName, menus[]}], "mine": [], "badges": []}. */
    private JsonObject orgs = new JsonObject();

    @Override
    public synchronized void reset(Store store) {
        try {
            orgs = JsonParser.parseString(Files.readString(store.seedFile.resolveSibling("workbench.json")))
                    .getAsJsonObject().getAsJsonObject("orgs");
        } catch (IOException e) {
            throw new IllegalStateException("workbench.json", e);
        }
    }

    @Override
    public synchronized StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) {
        if (org == null) {
            return "/ecloud/api/v1/contacts/user".equals(path) && "DELETE".equals(c.method) ? deleteUser(server.store, c) : null;
        }
        Matcher m = WORKBENCH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        JsonObject token = server.store.checkToken(c.header("Authorization"), org);
        JsonObject data = orgs.getAsJsonObject(Store.str(org, "sysId"));
        switch (m.group(1)) {
            case "list":
                if (!server.store.seed.get("appId").getAsString().equals(c.query.get("appId"))) {
                    return StandInServer.fail(200, 10000, "应用不存在");
                }
                if (!Store.str(org, "sysId").equals(c.query.get("orgCode"))) {
                    return StandInServer.fail(200, 10004, "机构不存在");
                }
                return StandInServer.ok(data == null ? new JsonArray() : menus(data));
            case "mine":
                if (!Store.str(org, "sysId").equals(c.query.get("sysId")) || !Store.str(token, "userId").equals(c.query.get("userId"))) {
                    return StandInServer.fail(200, 10001, "用户名不存在");
                }
                return StandInServer.ok(data == null || !data.has("mine") ? new JsonArray() : data.get("mine"));
            default:
                return StandInServer.ok(data == null || !data.has("badges") ? new JsonArray() : data.get("badges"));
        }
    }

    /** The groups flattened into the app's menu entries: group order and entry order give groupSort and sort. */
    private static JsonArray menus(JsonObject data) {
        JsonArray out = new JsonArray();
        JsonArray groups = data.getAsJsonArray("groups");
        for (int g = 0; g < groups.size(); g++) {
            JsonObject group = groups.get(g).getAsJsonObject();
            JsonArray entries = group.getAsJsonArray("menus");
            for (int i = 0; i < entries.size(); i++) {
                JsonObject menu = entries.get(i).getAsJsonObject().deepCopy();
                menu.addProperty("groupId", Store.str(group, "groupId"));
                menu.addProperty("groupName", Store.str(group, "groupName"));
                menu.addProperty("groupSort", g + 1);
                defaults(menu, "sort", i + 1);
                defaults(menu, "type", 0);
                defaults(menu, "status", 1);
                defaults(menu, "bagdeCount", 0);
                for (String key : new String[]{"parentId", "iconUrl", "url", "andPkg", "andApkUrl", "andScheme"}) {
                    if (!menu.has(key)) {
                        menu.addProperty(key, "");
                    }
                }
                out.add(menu);
            }
        }
        return out;
    }

    private static void defaults(JsonObject menu, String key, int value) {
        if (!menu.has(key)) {
            menu.addProperty(key, value);
        }
    }

    /** Account deletion (asked without a token, as the app sends it): the user leaves the organisation. */
    private static StandInServer.Reply deleteUser(Store store, StandInServer.Call c) {
        String sysId = c.query.getOrDefault("sysId", "");
        for (JsonElement u : store.org(sysId).getAsJsonArray("users")) {
            if (Store.str(u.getAsJsonObject(), "userId").equals(c.query.get("userId"))) {
                JsonObject body = new JsonObject();
                body.addProperty("userId", c.query.get("userId"));
                body.addProperty("sysId", sysId);
                store.post(c.host, c.path, body, null);
                store.leave(Store.str(u.getAsJsonObject(), "phone"), sysId);
                return StandInServer.ok(null);
            }
        }
        return StandInServer.fail(200, 10001, "用户名不存在");
    }
}
