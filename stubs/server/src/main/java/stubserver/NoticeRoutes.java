// Stand-in (test and run tooling, not part of the app): the notices of each organisation, served
// under the organisation's own apiUrl. Seeded from stubs/server/notices.json; receivers (people,
// departments, groups) are resolved against the address book of stubs/server/contacts.json, with
// the organisation's accounts of seed.json as people too.
//   GET  /ecloud/api/v{n}/notice ?lastTime     the signed-in user's notices (received or sent) changed since
//   GET  .../worknotice/list ?lastTime          the user's work notices created since
//   GET  .../notice/item ?noticeId              one notice
//   GET  .../notice/receipt ?noticeIds,type     read and confirm counts
//   GET  .../notice/reads ?noticeId,isRead,pageIndex,pageSize       who read / didn't
//   GET  .../notice/receivers ?noticeId,isConfirm,pageIndex,pageSize who confirmed / didn't
//   POST .../readNotice ?noticeId; .../notice/receiver {noticeId} (confirm); .../notice/delete {noticeId}
//        (the sender revokes it for everybody, a receiver deletes it for himself)
//   POST .../notice {title, content, needReceipt (confirmation asked), needMsg (an SMS to each receiver),
//        receivers {groups, departments, users}, attas (ids of files posted to /ebu/api/v{n}/file/upload)}
//   GET  /ecloud/file/{attaId}                  an uploaded file; the seed's "pages" (work notices' pages)
//   POST .../qrcode/scan {qrcodeId}, .../qrcode/confirm {token}, .../qrcode/cancel {token};
//   GET  .../qrcode/state ?qrcodeId             (what the PC that shows the code polls)
// The user is the one of the Bearer token. Times are milliseconds; lastTime as the app formats it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NoticeRoutes implements StandInServer.Routes {
    private static final Pattern API = Pattern.compile("/ecloud/api/v\\d+/(notice|notice/item|notice/receipt|notice/reads|notice/receivers|readNotice|notice/receiver|notice/delete|worknotice/list|qrcode/scan|qrcode/confirm|qrcode/cancel|qrcode/state)");
    private static final Pattern FILE = Pattern.compile("/ecloud/file/([^/]+)");

    private Store store;
    /** sysId -> {notices: [...], workNotices: [...], qrcodes: {id: {state, userId, token}}} */
    private JsonObject orgs;
    /** sysId -> the address book (departments, users, groups) of contacts.json */
    private JsonObject books;
    /** texts "sent" to receivers' phones (needMsg): {phone, text} */
    final JsonArray sms = new JsonArray();
    private int next;

    @Override
    public synchronized void reset(Store store) {
        this.store = store;
        orgs = read(store.seedFile.resolveSibling("notices.json")).getAsJsonObject("orgs");
        JsonObject contacts = read(store.seedFile.resolveSibling("contacts.json"));
        books = contacts.has("orgs") ? contacts.getAsJsonObject("orgs") : new JsonObject();
        sms.asList().clear();
        next = 1;
    }

    private static JsonObject read(Path file) {
        try {
            return Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(file.toString(), e);
        }
    }

    @Override
    public synchronized StandInServer.Reply route(StandInServer server, JsonObject org, StandInServer.Call c, String path) throws IOException {
        if (org == null || !orgs.has(Store.str(org, "sysId"))) {
            return null;
        }
        Matcher file = FILE.matcher(path);
        if (file.matches()) {
            return uploaded(file.group(1));
        }
        JsonObject pages = orgs.getAsJsonObject(Store.str(org, "sysId")).getAsJsonObject("pages");
        if (pages != null && pages.has(path)) {
            return new StandInServer.Reply(200, "text/html; charset=utf-8", pages.get(path).getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        Matcher m = API.matcher(path);
        if (!m.matches()) {
            return null;
        }
        JsonObject data = orgs.getAsJsonObject(Store.str(org, "sysId"));
        if (m.group(1).equals("qrcode/state")) {
            return qrcode(data.getAsJsonObject("qrcodes"), m.group(1), null, null, c);
        }
        String me = Store.str(store.checkToken(c.header("Authorization"), org), "userId");
        JsonObject body = c.json();
        switch (m.group(1)) {
            case "notice":
                if ("POST".equals(c.method)) {
                    return send(org, data, me, body);
                }
                return StandInServer.ok(list(org, data, me, since(c.query.get("lastTime"))));
            case "notice/item":
                return StandInServer.ok(view(org, notice(data, c.query.get("noticeId")), me));
            case "notice/receipt": {
                JsonArray counts = new JsonArray();
                for (String id : c.query.getOrDefault("noticeIds", "").split(",")) {
                    JsonObject n = notice(data, id);
                    JsonObject o = new JsonObject();
                    o.addProperty("noticeId", id);
                    o.addProperty("readCount", count(n, "read", true));
                    o.addProperty("confirmCount", count(n, "confirmed", true));
                    o.addProperty("allCount", n.getAsJsonObject("receivers").size());
                    counts.add(o);
                }
                return StandInServer.ok(counts);
            }
            case "notice/reads":
                return StandInServer.ok(receivers(org, notice(data, c.query.get("noticeId")), "read", "true".equals(c.query.get("isRead")), c));
            case "notice/receivers":
                return StandInServer.ok(receivers(org, notice(data, c.query.get("noticeId")), "confirmed", "true".equals(c.query.get("isConfirm")), c));
            case "readNotice":
                mark(notice(data, c.query.get("noticeId")), me, "read");
                return StandInServer.ok(null);
            case "notice/receiver": {
                JsonObject n = notice(data, Store.str(body, "noticeId"));
                mark(n, me, "read");
                mark(n, me, "confirmed");
                return StandInServer.ok(null);
            }
            case "notice/delete": {
                JsonObject n = notice(data, Store.str(body, "noticeId"));
                JsonObject done = new JsonObject();
                if (me.equals(Store.str(n, "senderId"))) {
                    n.addProperty("revoked", true);
                    n.addProperty("updated", now());
                    done.addProperty("message", "撤回成功");
                } else {
                    mark(n, me, "deleted");
                    done.addProperty("message", "删除成功");
                }
                return StandInServer.ok(done);
            }
            case "worknotice/list": {
                long since = since(c.query.get("lastTime"));
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("workNotices")) {
                    JsonObject w = e.getAsJsonObject();
                    if (w.getAsJsonArray("receivers").contains(new com.google.gson.JsonPrimitive(me)) && w.get("createdTime").getAsLong() > since) {
                        JsonObject o = w.deepCopy();
                        o.remove("receivers");
                        list.add(o);
                    }
                }
                return StandInServer.ok(list);
            }
            default:
                return qrcode(data.getAsJsonObject("qrcodes"), m.group(1), me, body, c);
        }
    }

    // ---- notices ---------------------------------------------------------------------------------

    private static long now() {
        return System.currentTimeMillis();
    }

    /** lastTime as the app sends it (yyyy-MM-dd'T'HH:mm:ss.SSS, local time); none: from the start. */
    private static long since(String lastTime) {
        if (lastTime == null || lastTime.isEmpty()) {
            return Long.MIN_VALUE;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(lastTime).getTime();
        } catch (Exception e) {
            throw new Store.Fail(200, 400, "lastTime 格式错误");
        }
    }

    private static JsonObject notice(JsonObject data, String noticeId) {
        for (JsonElement e : data.getAsJsonArray("notices")) {
            if (Store.str(e.getAsJsonObject(), "noticeId").equals(noticeId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Store.Fail(200, 40404, "通知不存在");
    }

    private static int count(JsonObject n, String flag, boolean value) {
        int count = 0;
        for (String id : n.getAsJsonObject("receivers").keySet()) {
            if (n.getAsJsonObject("receivers").getAsJsonObject(id).has(flag) == value) {
                count++;
            }
        }
        return count;
    }

    private static void mark(JsonObject n, String userId, String flag) {
        JsonObject r = n.getAsJsonObject("receivers").getAsJsonObject(userId);
        if (r == null) {
            throw new Store.Fail(200, 40403, "不是该通知的接收人");
        }
        r.addProperty(flag, now());
        r.addProperty("updated", now());
        n.addProperty("updated", now());
    }

    /** The user's notices changed after since: those he received and those he sent. */
    private JsonArray list(JsonObject org, JsonObject data, String me, long since) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            boolean mine = me.equals(Store.str(n, "senderId"));
            if ((mine || n.getAsJsonObject("receivers").has(me)) && updated(n, me) > since) {
                list.add(view(org, n, me));
            }
        }
        return list;
    }

    /** When the notice last changed for this user: for the sender any receiver's change counts. */
    private static long updated(JsonObject n, String me) {
        long t = n.get("sendTime").getAsLong();
        if (me.equals(Store.str(n, "senderId")) || n.has("revoked")) {
            t = Math.max(t, n.has("updated") ? n.get("updated").getAsLong() : t);
        }
        JsonObject r = n.getAsJsonObject("receivers").getAsJsonObject(me);
        if (r != null && r.has("updated")) {
            t = Math.max(t, r.get("updated").getAsLong());
        }
        return t;
    }

    /** A notice as the user sees it (NoticeBean entry). */
    private JsonObject view(JsonObject org, JsonObject n, String me) {
        boolean mine = me.equals(Store.str(n, "senderId"));
        JsonObject r = n.getAsJsonObject("receivers").getAsJsonObject(me);
        if (!mine && r == null) {
            throw new Store.Fail(200, 40403, "不是该通知的接收人");
        }
        JsonObject sender = person(org, Store.str(n, "senderId"));
        JsonObject o = new JsonObject();
        o.addProperty("noticeId", Store.str(n, "noticeId"));
        o.addProperty("title", Store.str(n, "title"));
        o.addProperty("content", Store.str(n, "content"));
        o.addProperty("senderId", Store.str(n, "senderId"));
        o.addProperty("senderName", Store.str(sender, "realName"));
        o.addProperty("senderSex", Store.str(sender, "sex"));
        o.addProperty("sendTime", n.get("sendTime").getAsLong());
        o.addProperty("lastUpdateTime", updated(n, me));
        o.addProperty("images", n.has("images") ? n.get("images").toString() : "[]");
        o.addProperty("needConfirm", n.has("needConfirm") && n.get("needConfirm").getAsBoolean());
        o.addProperty("isRead", mine || r.has("read"));
        o.addProperty("confirmed", mine || r.has("confirmed"));
        o.addProperty("isDelete", n.has("revoked") || (!mine && r.has("deleted")));
        boolean confirm = n.has("needConfirm") && n.get("needConfirm").getAsBoolean();
        o.addProperty("readCount", count(n, confirm ? "confirmed" : "read", true));
        o.addProperty("allCount", n.getAsJsonObject("receivers").size());
        return o;
    }

    /** One page (pageIndex from 1) of the receivers whose flag is (or is not) set. */
    private JsonObject receivers(JsonObject org, JsonObject n, String flag, boolean set, StandInServer.Call c) {
        List<String> ids = new ArrayList<>();
        for (String id : n.getAsJsonObject("receivers").keySet()) {
            if (n.getAsJsonObject("receivers").getAsJsonObject(id).has(flag) == set) {
                ids.add(id);
            }
        }
        int size = Integer.parseInt(c.query.getOrDefault("pageSize", "50"));
        int from = (Integer.parseInt(c.query.getOrDefault("pageIndex", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (String id : ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size()))) {
            JsonObject p = person(org, id);
            JsonObject o = new JsonObject();
            o.addProperty("userId", id);
            o.addProperty("userName", Store.str(p, "realName"));
            o.addProperty("sex", Store.str(p, "sex"));
            o.addProperty("userDepPath", Store.str(p, "depName"));
            page.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", ids.size());
        o.add("receivers", page);
        return o;
    }

    /** A person of the organisation: its address book first, then its accounts. */
    private JsonObject person(JsonObject org, String userId) {
        JsonObject book = books.getAsJsonObject(Store.str(org, "sysId"));
        if (book != null) {
            for (JsonElement e : book.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (Store.str(u, "userId").equals(userId)) {
                    JsonObject p = u.deepCopy();
                    JsonArray deps = u.getAsJsonArray("departments");
                    if (deps != null && deps.size() > 0) {
                        p.addProperty("depName", Store.str(dep(book, Store.str(deps.get(0).getAsJsonObject(), "depId")), "depName"));
                    }
                    return p;
                }
            }
        }
        for (JsonElement e : org.getAsJsonArray("users")) {
            if (Store.str(e.getAsJsonObject(), "userId").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonObject dep(JsonObject book, String depId) {
        for (JsonElement e : book.getAsJsonArray("departments")) {
            if (Store.str(e.getAsJsonObject(), "depId").equals(depId)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The people of the chosen groups, departments (with their sub-departments) and users. */
    private Set<String> resolve(JsonObject org, JsonObject receivers) {
        Set<String> ids = new LinkedHashSet<>();
        JsonObject book = books.getAsJsonObject(Store.str(org, "sysId"));
        List<String> deps = new ArrayList<>();
        for (JsonElement g : array(receivers, "groups")) {
            if (book == null) {
                continue;
            }
            for (JsonElement e : book.getAsJsonArray("groups")) {
                JsonObject group = e.getAsJsonObject();
                if (Store.str(group, "groupId").equals(g.getAsString())) {
                    array(group, "users").forEach(u -> ids.add(u.getAsString()));
                    array(group, "departments").forEach(d -> deps.add(d.getAsString()));
                }
            }
        }
        array(receivers, "departments").forEach(d -> deps.add(d.getAsString()));
        for (String depId : deps) {
            if (book == null) {
                continue;
            }
            String code = Store.str(dep(book, depId), "depCode");
            for (JsonElement e : book.getAsJsonArray("users")) {
                for (JsonElement d : array(e.getAsJsonObject(), "departments")) {
                    if (!code.isEmpty() && Store.str(dep(book, Store.str(d.getAsJsonObject(), "depId")), "depCode").startsWith(code)) {
                        ids.add(Store.str(e.getAsJsonObject(), "userId"));
                    }
                }
            }
        }
        array(receivers, "users").forEach(u -> ids.add(u.getAsString()));
        return ids;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private StandInServer.Reply send(JsonObject org, JsonObject data, String me, JsonObject body) {
        if (Store.str(body, "title").trim().isEmpty()) {
            return StandInServer.fail(200, 40001, "标题不能为空");
        }
        Set<String> ids = resolve(org, body.getAsJsonObject("receivers"));
        ids.remove(me);
        if (ids.isEmpty()) {
            return StandInServer.fail(200, 40002, "请选择接收人");
        }
        JsonObject n = new JsonObject();
        n.addProperty("noticeId", "n-" + Store.str(org, "sysId").substring(0, 8) + "-" + next++);
        n.addProperty("title", Store.str(body, "title"));
        n.addProperty("content", Store.str(body, "content"));
        n.addProperty("senderId", me);
        n.addProperty("sendTime", now());
        n.addProperty("needConfirm", body.has("needReceipt") && body.get("needReceipt").getAsBoolean());
        JsonArray images = new JsonArray();
        String host = Store.str(org, "apiUrl").replaceAll("/+$", "");
        for (JsonElement a : array(body, "attas")) {
            if (uploadedFile(a.getAsString()) == null) {
                return StandInServer.fail(200, 40003, "附件不存在");
            }
            JsonObject image = new JsonObject();
            image.addProperty("url", host + "/ecloud/file/" + a.getAsString());
            images.add(image);
        }
        n.add("images", images);
        JsonObject receivers = new JsonObject();
        for (String id : ids) {
            receivers.add(id, new JsonObject());
            if (body.has("needMsg") && body.get("needMsg").getAsBoolean()) {
                JsonObject text = new JsonObject();
                text.addProperty("phone", Store.str(person(org, id), "telephone").isEmpty() ? Store.str(person(org, id), "phone") : Store.str(person(org, id), "telephone"));
                text.addProperty("text", "【通知】" + Store.str(body, "title"));
                sms.add(text);
            }
        }
        n.add("receivers", receivers);
        data.getAsJsonArray("notices").add(n);
        return StandInServer.ok(null);
    }

    private String uploadedFile(String attaId) {
        synchronized (store) {
            for (JsonObject p : store.posted) {
                if (p.has("file") && Paths.get(p.get("file").getAsString()).getFileName().toString().equals(attaId)) {
                    return p.get("file").getAsString();
                }
            }
        }
        return null;
    }

    private StandInServer.Reply uploaded(String attaId) throws IOException {
        String file = uploadedFile(attaId);
        if (file == null) {
            return StandInServer.fail(404, 404, "no file " + attaId);
        }
        return new StandInServer.Reply(200, "image/jpeg", Files.readAllBytes(Paths.get(file)));
    }

    // ---- QR login of a PC ------------------------------------------------------------------------

    private StandInServer.Reply qrcode(JsonObject codes, String action, String me, JsonObject body, StandInServer.Call c) {
        if (action.equals("qrcode/state")) {
            JsonObject code = codes.getAsJsonObject(c.query.getOrDefault("qrcodeId", ""));
            return code == null ? StandInServer.fail(200, 40010, "二维码不存在") : StandInServer.ok(code);
        }
        if (action.equals("qrcode/scan")) {
            JsonObject code = codes.getAsJsonObject(Store.str(body, "qrcodeId"));
            if (code == null || !"waiting".equals(Store.str(code, "state"))) {
                return StandInServer.fail(200, 40011, "二维码已失效，请刷新后重试");
            }
            code.addProperty("state", "scanned");
            code.addProperty("userId", me);
            code.addProperty("token", "qt-" + next++);
            JsonObject o = new JsonObject();
            o.addProperty("token", Store.str(code, "token"));
            return StandInServer.ok(o);
        }
        for (String id : codes.keySet()) {
            JsonObject code = codes.getAsJsonObject(id);
            if (Store.str(code, "token").equals(Store.str(body, "token")) && "scanned".equals(Store.str(code, "state")) && me.equals(Store.str(code, "userId"))) {
                code.addProperty("state", action.equals("qrcode/confirm") ? "confirmed" : "cancelled");
                return StandInServer.ok(null);
            }
        }
        return StandInServer.fail(200, 40012, "登录请求已失效");
    }
}
