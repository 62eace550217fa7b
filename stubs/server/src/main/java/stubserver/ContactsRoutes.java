// Stand-in: the address book of the organisations' servers (test and run tooling, not part of the
// app), seeded from stubs/server/contacts.json: departments, people and saved groups per
// organisation, with search, paging and group create/update/delete. Callers must hold a token of
// the organisation (Authorization: Bearer ...); groups belong to the token's user.
// Served under an organisation's apiUrl (v{n}: any version):
//   GET  /ecloud/api/v{n}/appcontacts/department       depId (empty or absent: the top level) -> {data{users,
//        departments, userNum}}; with searchInput: search (searchType users|department|all, pageSize,
//        pageIndex from 1) -> {data{users, departments}, paging{pageIndex, pageSize, totalPage, totalCount}}
//   GET  /ecloud/api/v{n}/appcontacts/department/user  personId -> {data{realName, sex, telephone, address,
//        remark, departments[{upost, officePhone, fullDepName}]}}
//   GET  /ecloud/api/v{n}/appcontacts/department/users  depId -> {data[users]} (of it and the departments
//        below it; the video call's meeting group)
//   POST /ecloud/api/v{n}/appcontacts/department/userlists {userId, depIds[]} -> {data[{depId, users}]}
//        (the users of each department and of its sub-departments)
//   GET  /ecloud/api/v{n}/appcontacts/group/list        -> {data[{groupId, groupName}]} (the caller's groups)
//   GET  /ecloud/api/v{n}/appcontacts/group/check       groupId -> {data[users]} (members, departments expanded)
//   POST /ecloud/api/v{n}/appcontacts/group/delete      groupId (query or JSON body)
//   POST /ecloud/api/v{n}/appcontacts/group/update      {groupId, users[], departments[]} changes a group's
//        members; without groupId, {groupName, users[], departments[]} creates one -> {data{success}}
//   /api/v1/zhsl/flood/contacts/department[/user], /api/v1/zhsl/flood/expert/contacts/department[/user]:
//        the same two department calls over the "flood" and "expert" books of the organisation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContactsRoutes implements StandInServer.Routes {
    private static final Pattern ECLOUD = Pattern.compile("/ecloud/api/v\\d+/appcontacts/(department|department/user|department/users|department/userlists|group/list|group/check|group/delete|group/update)");
    private static final Pattern BOOKS = Pattern.compile("/api/v1/zhsl/flood(/expert)?/contacts/(department|department/user)");

    /** sysId -> the organisation's books ("departments", "users", "groups", and "flood", "expert"). */
    private JsonObject orgs = new JsonObject();
    private int nextGroup = 1;

    @Override
    public synchronized void reset(Store store) {
        try {
            orgs = JsonParser.parseString(Files.readString(store.seedFile.resolveSibling("contacts.json")))
                    .getAsJsonObject().getAsJsonObject("orgs");
        } catch (IOException e) {
            throw new IllegalStateException("contacts.json", e);
        }
        nextGroup = 1;
    }

    /** "contacts": each organisation's books and groups as they are now. */
    @Override
    public synchronized void state(JsonObject state) {
        state.add("contacts", orgs.deepCopy());
    }

    @Override
    public synchronized StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) {
        if (org == null || !orgs.has(Store.str(org, "sysId"))) {
            return null;
        }
        JsonObject data = orgs.getAsJsonObject(Store.str(org, "sysId"));
        Matcher books = BOOKS.matcher(path);
        Matcher ecloud = ECLOUD.matcher(path);
        String call;
        JsonObject book = data;
        if (ecloud.matches()) {
            call = ecloud.group(1);
        } else if (books.matches()) {
            call = books.group(2);
            book = data.getAsJsonObject(books.group(1) == null ? "flood" : "expert");
        } else {
            return null;
        }
        String me = Store.str(server.store.checkToken(c.header("Authorization"), org), "userId");
        String sysName = Store.str(org, "sysName");
        switch (call) {
            case "department":
                return c.query.containsKey("searchInput") ? search(book, sysName, c) : department(book, sysName, c.query.get("depId"));
            case "department/user":
                return person(book, sysName, c.query.get("personId"));
            case "department/users":
                return StandInServer.ok(users(book, sysName, usersUnder(book, c.query.getOrDefault("depId", ""))));
            case "department/userlists": {
                JsonArray out = new JsonArray();
                for (JsonElement depId : array(c.json(), "depIds")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("depId", depId.getAsString());
                    o.add("users", users(book, sysName, usersUnder(book, depId.getAsString())));
                    out.add(o);
                }
                return StandInServer.ok(out);
            }
            case "group/list": {
                JsonArray out = new JsonArray();
                for (JsonObject g : groups(data, me)) {
                    JsonObject o = new JsonObject();
                    o.add("groupId", g.get("groupId"));
                    o.add("groupName", g.get("groupName"));
                    out.add(o);
                }
                return StandInServer.ok(out);
            }
            case "group/check": {
                JsonObject g = group(data, me, c.query.get("groupId"));
                Set<String> members = new LinkedHashSet<>();
                array(g, "users").forEach(u -> members.add(u.getAsString()));
                for (JsonElement d : array(g, "departments")) {
                    members.addAll(usersUnder(book, d.getAsString()));
                }
                return StandInServer.ok(users(book, sysName, new ArrayList<>(members)));
            }
            case "group/delete": {
                String groupId = c.query.containsKey("groupId") ? c.query.get("groupId") : Store.str(c.json(), "groupId");
                data.getAsJsonArray("groups").remove(group(data, me, groupId));
                return StandInServer.ok(null);
            }
            default:
                return updateGroup(data, me, c.json());
        }
    }

    /** A department's people and sub-departments; the top level when depId is empty. */
    private StandInServer.Reply department(JsonObject book, String sysName, String depId) {
        boolean top = depId == null || depId.isEmpty();
        if (!top && dep(book, depId) == null) {
            throw new Store.Fail(200, 30001, "部门不存在");
        }
        List<String> direct = new ArrayList<>();
        for (JsonElement e : book.getAsJsonArray("users")) {
            for (JsonElement d : array(e.getAsJsonObject(), "departments")) {
                if (!top && depId.equals(Store.str(d.getAsJsonObject(), "depId"))) {
                    direct.add(Store.str(e.getAsJsonObject(), "userId"));
                }
            }
        }
        JsonArray deps = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("departments")) {
            JsonElement parent = e.getAsJsonObject().get("parentId");
            if (top ? parent == null || parent.isJsonNull() : parent != null && !parent.isJsonNull() && depId.equals(parent.getAsString())) {
                deps.add(depJson(book, sysName, e.getAsJsonObject()));
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", users(book, sysName, direct));
        out.add("departments", deps);
        out.addProperty("userNum", top ? book.getAsJsonArray("users").size() : usersUnder(book, depId).size());
        return StandInServer.ok(out);
    }

    /** People whose name, or departments whose name, contains searchInput; one page of each. */
    private StandInServer.Reply search(JsonObject book, String sysName, StandInServer.Call c) {
        String text = c.query.get("searchInput").trim();
        String type = c.query.getOrDefault("searchType", "all");
        int size = Math.max(1, Integer.parseInt(c.query.getOrDefault("pageSize", "20")));
        int page = Math.max(1, Integer.parseInt(c.query.getOrDefault("pageIndex", "1")));
        List<String> userIds = new ArrayList<>();
        JsonArray deps = new JsonArray();
        if (!text.isEmpty()) {
            if (!"department".equals(type)) {
                for (JsonElement e : book.getAsJsonArray("users")) {
                    if (Store.str(e.getAsJsonObject(), "realName").contains(text)) {
                        userIds.add(Store.str(e.getAsJsonObject(), "userId"));
                    }
                }
            }
            if (!"users".equals(type)) {
                for (JsonElement e : book.getAsJsonArray("departments")) {
                    if (Store.str(e.getAsJsonObject(), "depName").contains(text)) {
                        deps.add(depJson(book, sysName, e.getAsJsonObject()));
                    }
                }
            }
        }
        int total = Math.max(userIds.size(), deps.size());
        JsonArray pageDeps = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(deps.size(), page * size); i++) {
            pageDeps.add(deps.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("users", users(book, sysName, userIds.subList(Math.min(userIds.size(), (page - 1) * size), Math.min(userIds.size(), page * size))));
        data.add("departments", pageDeps);
        data.addProperty("userNum", userIds.size());
        JsonObject paging = new JsonObject();
        paging.addProperty("pageIndex", page);
        paging.addProperty("pageSize", size);
        paging.addProperty("totalCount", total);
        paging.addProperty("totalPage", (total + size - 1) / size);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        o.add("paging", paging);
        return StandInServer.Reply.json(200, o);
    }

    private StandInServer.Reply person(JsonObject book, String sysName, String personId) {
        JsonObject u = user(book, personId);
        if (u == null) {
            throw new Store.Fail(200, 30002, "人员不存在");
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"userId", "realName", "sex", "address", "remark"}) {
            out.add(k, u.get(k));
        }
        out.addProperty("telephone", phone(u));
        JsonArray deps = new JsonArray();
        for (JsonElement d : array(u, "departments")) {
            JsonObject o = new JsonObject();
            o.add("upost", d.getAsJsonObject().get("upost"));
            o.add("officePhone", d.getAsJsonObject().get("officePhone"));
            o.addProperty("fullDepName", fullName(book, sysName, Store.str(d.getAsJsonObject(), "depId")));
            deps.add(o);
        }
        out.add("departments", deps);
        return StandInServer.ok(out);
    }

    /** Changes a group's members, or creates a group when no groupId is given. */
    private StandInServer.Reply updateGroup(JsonObject data, String me, JsonObject body) {
        JsonObject g;
        String groupId = Store.str(body, "groupId");
        if (!groupId.isEmpty()) {
            g = group(data, me, groupId);
        } else {
            String name = Store.str(body, "groupName").trim();
            JsonObject result = new JsonObject();
            if (name.isEmpty()) {
                result.addProperty("success", false);
                return StandInServer.ok(result);
            }
            g = new JsonObject();
            g.addProperty("groupId", "g-new-" + nextGroup++);
            g.addProperty("groupName", name);
            g.addProperty("owner", me);
            data.getAsJsonArray("groups").add(g);
        }
        g.add("users", array(body, "users"));
        g.add("departments", array(body, "departments"));
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return StandInServer.ok(result);
    }

    private static List<JsonObject> groups(JsonObject data, String owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            if (owner.equals(Store.str(e.getAsJsonObject(), "owner"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject group(JsonObject data, String owner, String groupId) {
        for (JsonObject g : groups(data, owner)) {
            if (Store.str(g, "groupId").equals(groupId)) {
                return g;
            }
        }
        throw new Store.Fail(200, 30003, "群组不存在");
    }

    /** The people (as in lists: departments spelled out, hidden numbers masked) of the given ids. */
    private static JsonArray users(JsonObject book, String sysName, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject u = user(book, id);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"userId", "realName", "sex"}) {
                o.add(k, u.get(k));
            }
            o.addProperty("isHidePhone", u.has("isHidePhone") ? u.get("isHidePhone").getAsInt() : 0);
            o.addProperty("telephone", phone(u));
            o.addProperty("sortId", out.size());
            JsonArray deps = new JsonArray();
            for (JsonElement d : array(u, "departments")) {
                JsonObject dep = depJson(book, sysName, dep(book, Store.str(d.getAsJsonObject(), "depId")));
                dep.add("upost", d.getAsJsonObject().get("upost"));
                deps.add(dep);
            }
            o.add("departments", deps);
            out.add(o);
        }
        return out;
    }

    private static JsonObject depJson(JsonObject book, String sysName, JsonObject dep) {
        JsonObject o = dep.deepCopy();
        o.addProperty("fullDepName", fullName(book, sysName, Store.str(dep, "depId")));
        return o;
    }

    /** Organisation name, then each department from the top down: "示范一镇/巡查队/一组". */
    private static String fullName(JsonObject book, String sysName, String depId) {
        JsonObject dep = dep(book, depId);
        JsonElement parent = dep.get("parentId");
        String above = parent == null || parent.isJsonNull() ? sysName : fullName(book, sysName, parent.getAsString());
        return above + "/" + Store.str(dep, "depName");
    }

    /** The ids of the people in a department or any department below it, each once. */
    private static List<String> usersUnder(JsonObject book, String depId) {
        JsonObject dep = dep(book, depId);
        Set<String> ids = new LinkedHashSet<>();
        if (dep != null) {
            String code = Store.str(dep, "depCode");
            for (JsonElement e : book.getAsJsonArray("users")) {
                for (JsonElement d : array(e.getAsJsonObject(), "departments")) {
                    if (Store.str(dep(book, Store.str(d.getAsJsonObject(), "depId")), "depCode").startsWith(code)) {
                        ids.add(Store.str(e.getAsJsonObject(), "userId"));
                    }
                }
            }
        }
        return new ArrayList<>(ids);
    }

    private static String phone(JsonObject u) {
        String phone = Store.str(u, "telephone");
        boolean hidden = u.has("isHidePhone") && u.get("isHidePhone").getAsInt() == 1;
        return hidden && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static JsonObject dep(JsonObject book, String depId) {
        for (JsonElement e : book.getAsJsonArray("departments")) {
            if (Store.str(e.getAsJsonObject(), "depId").equals(depId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(JsonObject book, String userId) {
        for (JsonElement e : book.getAsJsonArray("users")) {
            if (Store.str(e.getAsJsonObject(), "userId").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
