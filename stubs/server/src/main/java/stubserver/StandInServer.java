// Stand-in: one small HTTP(S) server for every host the app calls (center.example,
// appconfig.example, portal.example, api.example, the organisations' apiUrl hosts ...), for tests
// and runs only, not part of the app. It dispatches on the Host header and the path over the
// in-memory Store seeded from stubs/server/seed.json. The JVM that runs the app maps those host
// names to the server's loopback address (jdk.net.hosts.file) and trusts its certificate
// (javax.net.ssl.trustStore); both are made by the build into target/stub-server.
// Served (answers in the BaseHttpBean envelope {success, error{errorCode, errorText}, data}):
//   center.example  /ecloud/api/v1/login/{sendVerifyCode, password, code, oneKey, orgList, weChat,
//                   weChatBind, orgConfig} (app.api.LoginApi), /ecloud/api/v4/login/getToken,
//                   POST /log/mobile/api/app/v1/{loginLogs, requsetLogs, operationLogs} (stored)
//   appconfig.example POST / DELETE /notice/mobile/api/app/v1/alias (push alias of a device)
//   {org apiUrl}    /ebu/api/v{n}/{token, refreshToken, getActionMenu, updatepwd, getCode}
//   any host        .../admin/v2/auth/anonymous, multipart .../logfile/upload and .../file/upload (kept; [{attaId}])
//   portal.example:18185 /api-gateway/upms-center/userinfo?access_token=
//   seed "static"   update.json, recovery.json, download.json, policy pages, images, the APK
// Control API for tests, on host stub.example: GET /sms?phone=, GET /posted?path=, GET /state,
// GET /keys, POST /reset, POST /expire?phone=&refresh=true, POST /static?path=host/path (body: the file),
// POST /leave?phone=&sysId=.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** HTTPS ports the app's URLs name (443, and the portal's user-info port) and its one plain HTTP port. */
    static final int[] HTTPS_PORTS = {443, 18185};
    static final int HTTP_PORT = 9663;

    final Store store;
    private final Path uploads;

    private StandInServer(Store store, Path uploads) {
        this.store = store;
        this.uploads = uploads;
    }

    /**
     * Starts the server on the given loopback address. keystore: the PKCS12 file with the server's
     * certificate (password "changeit"); uploads: where posted files are kept.
     */
    public static StandInServer start(Path seed, Path keystore, String address, Path uploads) throws Exception {
        StandInServer server = new StandInServer(new Store(seed), uploads);
        AREAS.forEach(a -> a.reset(server.store));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // the JDK's TLS classes initialise now, with the JDK's own security providers (Robolectric
        // puts Conscrypt first later, and the JDK's TLS tables cannot be built on it)
        ssl.createSSLEngine();
        HttpServer[] servers = new HttpServer[HTTPS_PORTS.length + 1];
        try {
            for (int i = 0; i < HTTPS_PORTS.length; i++) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORTS[i]), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                servers[i] = s;
            }
            servers[HTTPS_PORTS.length] = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
        } catch (IOException e) {
            for (HttpServer s : servers) {
                if (s != null) {
                    s.stop(0);
                }
            }
            throw e;
        }
        for (HttpServer s : servers) {
            s.createContext("/", server::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        System.out.println("[stub-server] serving on " + address + " (seed " + seed + ")");
        return server;
    }

    /** Runs the server alone: java stubserver.StandInServer seed.json server.p12 [address] [uploads]. */
    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), Paths.get(args[1]), args.length > 2 ? args[2] : "127.0.0.1",
                Paths.get(args.length > 3 ? args[3] : "uploads"));
    }

    // ---- plumbing ------------------------------------------------------------------------------

    /** One request: host without port, path with "//" collapsed, query, headers and body. */
    static final class Call {
        String method;
        String host;
        String path;
        Map<String, String> query = new HashMap<>();
        HttpExchange exchange;
        byte[] body;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }
    }

    /** An answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The BaseHttpBean envelope of a success. */
    static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) {
            o.add("data", data);
        }
        return Reply.json(200, o);
    }

    static Reply fail(int status, int code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorText", text);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("error", error);
        return Reply.json(status, o);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call();
            c.exchange = ex;
            c.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            c.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            // the request target as sent ("//log/..." is a path here, not an authority)
            String target = ex.getRequestURI().toString().replaceFirst("^https?://[^/]*", "");
            int mark = target.indexOf('?');
            c.path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/");
            String q = mark < 0 ? null : target.substring(mark + 1);
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    c.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            c.body = ex.getRequestBody().readAllBytes();
            if (!"stub.example".equals(c.host)) {
                synchronized (store) {
                    store.requests.add(c.method + " " + c.host + c.path);
                }
            }
            reply = route(c);
        } catch (Store.Fail f) {
            reply = fail(f.status, f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, 500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- the areas' endpoints ---------------------------------------------------------------------

    /**
     * The endpoints of one area of the app, in a class of its own with its own state (seeded from
     * its own file beside seed.json: store.seedFile.resolveSibling(...)). Areas are asked in turn
     * before the shared routes below; null: not this area's request.
     */
    interface Routes {
        /** org: the organisation whose apiUrl starts the URL (path is then the part after it), else null (path = c.path). */
        Reply route(StandInServer server, JsonObject org, Call c, String path) throws IOException;

        /** Back to the seed (the control API's reset). */
        default void reset(Store store) {
        }

        /** Adds what the area keeps to the control API's /state answer. */
        default void state(JsonObject state) {
        }
    }

    static final java.util.List<Routes> AREAS = new java.util.ArrayList<>();

    static {
        // web
        // workbench, me
        AREAS.add(new WorkbenchRoutes());
        // contacts
        AREAS.add(new ContactsRoutes());
        // notices
        AREAS.add(new NoticeRoutes());
        // location, keep-alive
        // inspection base, village
        AREAS.add(new InspectRoutes());
        AREAS.add(new AMapRoutes());
        // river inspection
        AREAS.add(new RiverRoutes());
        // calls
        AREAS.add(new CallRoutes());
        // camera, media, scan, signature
    }

    private Reply areaRoute(JsonObject org, Call c, String path) throws IOException {
        for (Routes area : AREAS) {
            Reply r = area.route(this, org, c, path);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    // ---- routes ----------------------------------------------------------------------------------

    private static final Pattern ORG_API = Pattern.compile("/ebu/api/v(\\d+)/(\\w+)");

    private Reply route(Call c) throws IOException {
        if ("stub.example".equals(c.host)) {
            return control(c);
        }
        // an organisation's own server: its apiUrl (host and path prefix) starts the URL
        for (JsonObject org : store.orgs()) {
            String api = org.get("apiUrl").getAsString().replaceFirst("^https?://", "").replaceFirst(":\\d+", "").replaceAll("/+$", "");
            String prefix = api.contains("/") ? api.substring(api.indexOf('/')) : "";
            if ((c.host + c.path).startsWith(api + "/")) {
                String sub = c.path.substring(prefix.length());
                Reply r = areaRoute(org, c, sub);
                if (r == null) {
                    r = orgRoute(org, c, sub);
                }
                if (r != null) {
                    return encrypted(org, r);
                }
            }
        }
        Reply area = areaRoute(null, c, c.path);
        if (area != null) {
            return area;
        }
        if (c.path.endsWith("/admin/v2/auth/anonymous")) {
            return ok(store.issueToken(null, "", ""));
        }
        if (c.path.endsWith("/logfile/upload") || c.path.endsWith("/file/upload")) {
            return upload(c);
        }
        if ("appconfig.example".equals(c.host) && c.path.equals("/notice/mobile/api/app/v1/alias")) {
            if ("DELETE".equals(c.method)) {
                store.unbindAlias(c.json());
            } else {
                store.bindAlias(c.json());
            }
            return ok(null);
        }
        if ("center.example".equals(c.host)) {
            Reply r = centerRoute(c);
            if (r != null) {
                return r;
            }
        }
        if ("portal.example".equals(c.host) && c.path.equals("/api-gateway/upms-center/userinfo")) {
            String token = c.query.getOrDefault("access_token", String.valueOf(c.header("Authorization")).replaceFirst("(?i)^bearer\\s+", ""));
            String phone = store.portalUser(token);
            JsonObject o = new JsonObject();
            o.addProperty("code", phone == null ? "401" : "0");
            if (phone != null) {
                JsonObject user = new JsonObject();
                user.addProperty("mobile", phone);
                o.add("user", user);
            }
            return Reply.json(phone == null ? 401 : 200, o);
        }
        JsonElement file = store.seed.getAsJsonObject("static").get(c.host + c.path);
        if (file != null) {
            return staticFile(c.path, file);
        }
        return fail(404, 404, "no stand-in for " + c.method + " " + c.host + c.path);
    }

    /** Central server (center.example): the paths of app.api.LoginApi, the log posts and the v4 token. */
    private Reply centerRoute(Call c) {
        JsonObject body = c.json();
        String device = c.header("device-Token");
        if (c.path.startsWith("/ecloud/api/v1/login/")) {
            String appId = c.query.containsKey("appId") ? c.query.get("appId") : Store.str(body, "appId");
            if (!c.path.endsWith("/orgConfig") && !store.seed.get("appId").getAsString().equals(appId)) {
                return fail(200, 10000, "应用不存在");
            }
        }
        switch (c.path) {
            case "/ecloud/api/v1/login/sendVerifyCode":
                store.sendSms(c.query.get("phone"), c.query.getOrDefault("msgCodeType", ""));
                return ok(null);
            case "/ecloud/api/v1/login/password":
                return ok(store.loginByPassword(Store.str(body, "phone"), Store.str(body, "pwd"), Store.str(body, "pwdType"), device));
            case "/ecloud/api/v1/login/code":
                return ok(store.loginByCode(Store.str(body, "phone"), Store.str(body, "code"), Store.str(body, "action"), device));
            case "/ecloud/api/v1/login/oneKey":
                return ok(store.loginByOneKeyToken(Store.str(body, "token"), device));
            case "/ecloud/api/v1/login/orgList":
                return ok(store.orgList(c.query.get("phone"), device));
            case "/ecloud/api/v1/login/weChat": {
                String openId = store.wechatOpenId(Store.str(body, "code"));
                String phone = store.wechatPhone(openId);
                return ok(weChatData(phone == null ? new JsonArray() : store.orgList(phone, device), openId));
            }
            case "/ecloud/api/v1/login/weChatBind": {
                String openId = Store.str(body, "openid");
                if (!openId.equals(store.wechatOpenId(Store.str(body, "wxCode")))) {
                    return fail(200, 10007, "微信授权已失效");
                }
                store.wechatBind(Store.str(body, "phone"), Store.str(body, "code"), openId);
                return ok(weChatData(store.orgList(Store.str(body, "phone"), device), openId));
            }
            case "/ecloud/api/v1/login/orgConfig":
                return ok(store.orgConfig(c.query.get("sysId")));
            case "/log/mobile/api/app/v1/loginLogs":
            case "/log/mobile/api/app/v1/requsetLogs":
            case "/log/mobile/api/app/v1/operationLogs":
                store.post(c.host, c.path, JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)), null);
                return ok(null);
            case "/ecloud/api/v4/login/getToken":
                return ok(store.sm2Token(body.has("data") ? body.get("data").getAsString() : ""));
            default:
                return null;
        }
    }

    /** WeChatLogin data: the organisations of the bound phone (none if unbound) and the openid as token. */
    private static JsonObject weChatData(JsonArray orgs, String openId) {
        JsonObject data = new JsonObject();
        data.add("org", orgs);
        data.addProperty("token", openId);
        return data;
    }

    /** An organisation's server: path is the part after its apiUrl. */
    private Reply orgRoute(JsonObject org, Call c, String path) {
        Matcher m = ORG_API.matcher(path);
        if (!m.matches()) {
            return null;
        }
        JsonObject body = c.json();
        switch (m.group(2)) {
            case "token":
                return ok(store.orgToken(org, body));
            case "refreshToken":
                return ok(store.refresh(org, body));
            case "updatepwd":
                store.updatePwd(org, body);
                JsonObject done = new JsonObject();
                done.addProperty("success", true);
                return ok(done);
            case "getActionMenu": {
                store.checkToken(c.header("Authorization"), org);
                JsonObject data = new JsonObject();
                data.add("mainPageTabs", org.get("mainPageTabs"));
                data.add("showChangePwd", org.get("showChangePwd"));
                data.add("delInform", org.get("delInform"));
                data.add("checkUnreadEnable", org.get("checkUnreadEnable"));
                return ok(data);
            }
            case "getCode": {
                JsonObject data = new JsonObject();
                data.addProperty("code", store.webCode(store.checkToken(c.header("Authorization"), org)));
                return ok(data);
            }
            default:
                return null;
        }
    }

    /** Orgs with "encryptData" answer with data as SM2 hex (C1C3C2, "04..."), as ResponseConverter reads it. */
    private Reply encrypted(JsonObject org, Reply r) {
        JsonElement flag = org.get("encryptData");
        if (flag == null || !flag.getAsBoolean() || r.status != 200) {
            return r;
        }
        JsonObject o = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (o.has("data") && !o.get("data").isJsonPrimitive()) {
            o.addProperty("data", store.encrypt(o.get("data").toString()));
        }
        return Reply.json(200, o);
    }

    /** A multipart upload: each file part is kept under the uploads folder and recorded. */
    private Reply upload(Call c) throws IOException {
        String type = String.valueOf(c.header("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return fail(400, 400, "multipart expected");
        }
        byte[] sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray files = new JsonArray();
        int start = indexOf(c.body, sep, 0);
        while (start >= 0) {
            int headStart = start + sep.length + 2;
            int headEnd = indexOf(c.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(c.body, sep, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(c.body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                Files.createDirectories(uploads);
                Path file = uploads.resolve(System.nanoTime() + "-" + Paths.get(name.group(1)).getFileName());
                Files.write(file, java.util.Arrays.copyOfRange(c.body, headEnd + 4, next - 2));
                store.post(c.host, c.path, null, file.toAbsolutePath().toString());
                JsonObject attachment = new JsonObject();
                attachment.addProperty("attaId", file.getFileName().toString());
                files.add(attachment);
            }
            start = next;
        }
        return files.size() == 0 ? fail(400, 400, "no file") : ok(files);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A seed "static" entry: JSON as JSON, "base64:..." as bytes, other text as HTML/text. */
    private static Reply staticFile(String path, JsonElement file) {
        if (!file.isJsonPrimitive()) {
            return Reply.json(200, file);
        }
        String text = file.getAsString();
        if (text.startsWith("base64:")) {
            return new Reply(200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                    Base64.getDecoder().decode(text.substring(7)));
        }
        String type = path.endsWith(".html") || path.contains("/views/") ? "text/html; charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8";
        return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The control API for tests (host stub.example). */
    private Reply control(Call c) {
        switch (c.path) {
            case "/sms": {
                JsonObject o = store.state().getAsJsonObject("sms").getAsJsonObject(c.query.getOrDefault("phone", ""));
                return o == null ? fail(404, 404, "no code sent") : Reply.json(200, o);
            }
            case "/posted": {
                JsonArray list = new JsonArray();
                synchronized (store) {
                    store.posted.stream().filter(p -> p.get("path").getAsString().contains(c.query.getOrDefault("path", "")))
                            .forEach(list::add);
                }
                return Reply.json(200, list);
            }
            case "/state": {
                JsonObject state = store.state();
                AREAS.forEach(a -> a.state(state));
                return Reply.json(200, state);
            }
            case "/keys": {
                JsonObject o = new JsonObject();
                o.addProperty("publicKey", store.sm2.getPublicKeyBase64());
                o.addProperty("privateKey", store.sm2.getPrivateKeyBase64());
                return Reply.json(200, o);
            }
            case "/reset":
                store.reset();
                AREAS.forEach(a -> a.reset(store));
                return ok(null);
            case "/static": {
                // a test serves another version of one static file (update.json, a package ...)
                // until the next reset
                String text = new String(c.body, StandardCharsets.UTF_8);
                JsonElement file;
                try {
                    file = JsonParser.parseString(text);
                } catch (Exception e) {
                    file = null;
                }
                if (file == null || !file.isJsonObject()) {
                    file = new com.google.gson.JsonPrimitive(text);
                }
                synchronized (store) {
                    store.seed.getAsJsonObject("static").add(c.query.getOrDefault("path", ""), file);
                }
                return ok(null);
            }
            case "/expire":
                store.expireTokens(c.query.get("phone"), "true".equals(c.query.get("refresh")));
                return ok(null);
            case "/leave":
                store.leave(c.query.get("phone"), c.query.get("sysId"));
                return ok(null);
            default:
                return fail(404, 404, "unknown control path " + c.path);
        }
    }
}
