// Stand-in: the state of the stand-in server (stubs/server), for tests and runs only, not part of
// the app. An in-memory store loaded from stubs/server/seed.json: accounts, organisations, tokens,
// SMS codes, WeChat bindings, and everything the app posts. The real servers cannot be had here.
package stubserver;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import cn.hutool.crypto.digest.DigestUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.bouncycastle.crypto.engines.SM2Engine;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** An error answer: HTTP status, error code and text of the envelope. */
    static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String text) {
            super(text);
            this.status = status;
            this.code = code;
        }
    }

    private static final String SCRAMBLE_SUFFIX = "ydz9408st";
    private final SecureRandom random = new SecureRandom();
    final Path seedFile;
    /** The server's own SM2 key pair (the central key of the app's code has no private half here). */
    final SM2 sm2;

    JsonObject seed;
    final Map<String, JsonObject> accounts = new HashMap<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, JsonObject> sms = new HashMap<>();
    final Map<String, JsonObject> cacheKeys = new HashMap<>();
    final Map<String, JsonObject> webCodes = new HashMap<>();
    final Map<String, String> wechatBound = new HashMap<>();
    final Map<String, String> wechatCodes = new HashMap<>();
    final List<JsonObject> posted = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    /** Push aliases: device id -> the binding the app posted {phone, alias, userId, appId, deviceId, deviceType}. */
    final Map<String, JsonObject> aliases = new HashMap<>();

    Store(Path seedFile) {
        this.seedFile = seedFile;
        sm2 = SmUtil.sm2();
        sm2.setMode(SM2Engine.Mode.C1C3C2);
        reset();
    }

    synchronized void reset() {
        try {
            seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed " + seedFile, e);
        }
        accounts.clear();
        tokens.clear();
        sms.clear();
        cacheKeys.clear();
        webCodes.clear();
        posted.clear();
        requests.clear();
        aliases.clear();
        wechatBound.clear();
        wechatCodes.clear();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("md5", md5(a.remove("password").getAsString()));
            accounts.put(a.get("phone").getAsString(), a);
        }
        JsonObject wechat = seed.getAsJsonObject("wechat");
        wechat.getAsJsonObject("codes").entrySet().forEach(c -> wechatCodes.put(c.getKey(), c.getValue().getAsString()));
        wechat.getAsJsonObject("bound").entrySet().forEach(c -> wechatBound.put(c.getKey(), c.getValue().getAsString()));
    }

    // ---- helpers -------------------------------------------------------------------------------

    static String md5(String s) {
        return DigestUtil.md5Hex(s).toLowerCase();
    }

    /** The app's phone masking (AppGlobals.scrambleNumber). */
    static String scramble(String phone) {
        long n = (Long.parseLong(phone) + 50824) * 16 - 175;
        return String.format("%x", new BigInteger(1, (n + SCRAMBLE_SUFFIX).getBytes(StandardCharsets.UTF_8)));
    }

    /** The app's unmasking (AppGlobals.unscrambleNumber); plain numbers come back unchanged. */
    static String unscramble(String s) {
        if (s == null || s.length() <= 18) {
            return s;
        }
        try {
            String text = new String(new BigInteger(s, 16).toByteArray(), StandardCharsets.UTF_8).trim();
            long n = Long.parseLong(text.replace(SCRAMBLE_SUFFIX, ""));
            return String.valueOf((n + 175) / 16 - 50824);
        } catch (Exception e) {
            return s;
        }
    }

    String decrypt(String bcd) {
        try {
            return new String(sm2.decryptFromBcd(bcd, KeyType.PrivateKey), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String encrypt(String text) {
        return sm2.encryptBcd(text, KeyType.PublicKey);
    }

    private String newId(String prefix) {
        return prefix + new BigInteger(64, random).toString(16);
    }

    private long minutes(String key) {
        return seed.get(key).getAsLong() * 60_000L;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject account(String phone) {
        JsonObject a = accounts.get(unscramble(phone));
        if (a == null) {
            throw new Fail(200, 10001, "用户名不存在");
        }
        return a;
    }

    List<JsonObject> orgs() {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray("orgs").forEach(o -> list.add(o.getAsJsonObject()));
        return list;
    }

    JsonObject org(String sysId) {
        return orgs().stream().filter(o -> str(o, "sysId").equals(sysId)).findFirst()
                .orElseThrow(() -> new Fail(200, 10004, "机构不存在"));
    }

    static JsonObject user(JsonObject org, String phone) {
        for (JsonElement u : org.getAsJsonArray("users")) {
            if (str(u.getAsJsonObject(), "phone").equals(phone)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- central: SMS, accounts, organisations --------------------------------------------------

    /** "Sends" a code: it is kept here (readable by tests) and printed. */
    synchronized String sendSms(String phoneAnyForm, String purpose) {
        String phone = unscramble(phoneAnyForm);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(200, 10002, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("code", code);
        o.addProperty("purpose", purpose);
        o.addProperty("exp", System.currentTimeMillis() + minutes("smsTtlMinutes"));
        sms.put(phone, o);
        System.out.println("[stub-server] SMS to " + phone + ": " + code + " (" + purpose + ")");
        return code;
    }

    /** The code must be the last one sent to the phone and still valid; it is used up. */
    synchronized void checkSms(String phone, String code) {
        JsonObject o = sms.get(unscramble(phone));
        if (o == null || !o.get("code").getAsString().equals(code) || o.get("exp").getAsLong() < System.currentTimeMillis()) {
            throw new Fail(200, 10003, "验证码错误或已过期");
        }
        sms.remove(unscramble(phone));
    }

    /**
     * pwdType 1: pwd = SM2(md5hex(password) + "_EcloudCenter_" + "yyyy-MM-dd HH:mm:ss"), as
     * LoginModel sends it; otherwise pwd is md5hex(password).
     */
    synchronized void checkCenterPassword(JsonObject account, String pwd, String pwdType) {
        String plain = "1".equals(pwdType) ? decrypt(pwd) : pwd + "_EcloudCenter_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String[] parts = plain == null ? new String[0] : plain.split("_EcloudCenter_");
        if (parts.length != 2 || !parts[0].equals(account.get("md5").getAsString()) || !recent(parts[1])) {
            throw new Fail(200, 10005, "用户名或密码错误");
        }
    }

    /** A time stamp of the app's "yyyy-MM-dd HH:mm:ss" form within 15 minutes of now. */
    static boolean recent(String time) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim()).getTime();
            return Math.abs(System.currentTimeMillis() - t) < 15 * 60_000L;
        } catch (Exception e) {
            return false;
        }
    }

    /** The organisations of a phone, as Org.DataBean entries (the org list / login answer). */
    synchronized JsonArray orgList(String phoneAnyForm, String deviceToken) {
        JsonObject account = account(phoneAnyForm);
        String phone = account.get("phone").getAsString();
        boolean knownDevice = account.getAsJsonArray("devices").contains(new com.google.gson.JsonPrimitive(deviceToken == null ? "" : deviceToken));
        JsonArray list = new JsonArray();
        for (JsonObject org : orgs()) {
            JsonObject u = user(org, phone);
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"apiUrl", "sysId", "sysName", "pwdType", "tokenV", "openTest", "ecReqTokenEnable"}) {
                o.add(k, org.get(k));
            }
            for (String k : new String[]{"userId", "realName", "sex", "depName", "isDeveloper", "isUploadLog"}) {
                o.add(k, u.get(k));
            }
            o.addProperty("phone", scramble(phone));
            String md5 = account.get("md5").getAsString();
            o.addProperty("userPwd", "1".equals(str(org, "pwdType")) ? encrypt(md5) : md5);
            o.addProperty("verifyDeviceToken", org.get("verifyDevice").getAsBoolean() && !knownDevice ? 1 : 0);
            if (org.get("sm2KeyPair").getAsBoolean()) {
                JsonObject keys = new JsonObject();
                keys.addProperty("androidPrivateKey", sm2.getPrivateKeyBase64());
                keys.addProperty("androidPublicKey", sm2.getPublicKeyBase64());
                o.add("sm2KeyPair", keys);
            }
            list.add(o);
        }
        return list;
    }

    /** Login by SMS code; action "changePhone" (device check) makes the device known. */
    synchronized JsonArray loginByCode(String phone, String code, String action, String deviceToken) {
        JsonObject account = account(phone);
        checkSms(phone, code);
        if ("changePhone".equals(action) && deviceToken != null && !deviceToken.isEmpty()) {
            account.getAsJsonArray("devices").add(deviceToken);
        }
        return orgList(phone, deviceToken);
    }

    synchronized JsonArray loginByPassword(String phone, String pwd, String pwdType, String deviceToken) {
        checkCenterPassword(account(phone), pwd, pwdType);
        return orgList(phone, deviceToken);
    }

    /** One-tap login: the carrier token stands for a phone (seed "oneKeyTokens"). */
    synchronized JsonArray loginByOneKeyToken(String token, String deviceToken) {
        JsonElement phone = seed.getAsJsonObject("oneKeyTokens").get(token == null ? "" : token);
        if (phone == null) {
            throw new Fail(200, 10006, "一键登录失败");
        }
        return orgList(phone.getAsString(), deviceToken);
    }

    /** The portal's user info for an access_token (seed "portalTokens"), null if unknown. */
    synchronized String portalUser(String accessToken) {
        JsonElement phone = seed.getAsJsonObject("portalTokens").get(accessToken == null ? "" : accessToken);
        return phone == null ? null : phone.getAsString();
    }

    /** WeChat: a code stands for an openid (seed "wechat.codes"); a bound openid logs its phone in. */
    synchronized String wechatOpenId(String code) {
        String openId = wechatCodes.get(code == null ? "" : code);
        if (openId == null) {
            throw new Fail(200, 10007, "微信授权已失效");
        }
        return openId;
    }

    synchronized String wechatPhone(String openId) {
        return wechatBound.get(openId);
    }

    synchronized void wechatBind(String phone, String smsCode, String openId) {
        JsonObject account = account(phone);
        checkSms(phone, smsCode);
        wechatBound.put(openId, account.get("phone").getAsString());
    }

    /** Org config: configVersion and appConfig as a JSON string (mainPageTabs folded in). */
    synchronized JsonObject orgConfig(String sysId) {
        JsonObject org = org(sysId);
        JsonObject appConfig = org.getAsJsonObject("appConfig").deepCopy();
        appConfig.add("mainPageTabs", org.get("mainPageTabs"));
        JsonObject data = new JsonObject();
        data.add("configVersion", org.get("configVersion"));
        data.addProperty("appConfig", appConfig.toString());
        return data;
    }

    // ---- per organisation: tokens, passwords -----------------------------------------------------

    /** The org's token call: userPwd is the md5 (pwdType "0") or SM2(md5) (pwdType "1"). */
    synchronized JsonObject orgToken(JsonObject org, JsonObject body) {
        if (!str(org, "sysId").equals(str(body, "tenantId"))) {
            throw new Fail(200, 10004, "机构不存在");
        }
        JsonObject account = account(str(body, "userName"));
        String phone = account.get("phone").getAsString();
        JsonObject u = user(org, phone);
        if (u == null) {
            throw new Fail(200, 10001, "用户名不存在");
        }
        String userPwd = str(body, "userPwd");
        String md5 = "1".equals(str(body, "pwdType")) ? decrypt(userPwd) : userPwd;
        if (!account.get("md5").getAsString().equals(md5)) {
            throw new Fail(200, 10005, "用户名或密码错误");
        }
        if ("updatePwd".equals(str(body, "action"))) {
            JsonObject data = new JsonObject();
            data.addProperty("cacheKey", newCacheKey(phone, org));
            return data;
        }
        JsonElement must = account.get("mustChangePwd");
        if (must != null && must.getAsBoolean()) {
            throw new Fail(400, 16999, newCacheKey(phone, org));
        }
        return issueToken(org, phone, str(u, "userId"));
    }

    private String newCacheKey(String phone, JsonObject org) {
        String key = newId("ck-");
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("sysId", str(org, "sysId"));
        cacheKeys.put(key, o);
        return key;
    }

    synchronized JsonObject issueToken(JsonObject org, String phone, String userId) {
        long now = System.currentTimeMillis();
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", newId("at-"));
        t.addProperty("refreshToken", newId("rt-"));
        t.addProperty("tokenExp", now + minutes("tokenTtlMinutes"));
        t.addProperty("refreshTokenExp", now + minutes("refreshTtlMinutes"));
        t.addProperty("tokenType", "bearer");
        t.add("scope", org == null ? new com.google.gson.JsonPrimitive("anonymous") : JsonNull.INSTANCE);
        t.addProperty("epAppVersion", org == null ? "1.0.0" : str(org, "epAppVersion"));
        t.addProperty("dotNet", org != null && org.get("dotNet").getAsBoolean());
        JsonObject record = t.deepCopy();
        record.addProperty("phone", phone);
        record.addProperty("userId", userId);
        record.addProperty("sysId", org == null ? "" : str(org, "sysId"));
        tokens.put(t.get("accessToken").getAsString(), record);
        return t;
    }

    /** v4: data = SM2("<phone>_<sysId>_<yyyy-MM-dd HH:mm:ss>"), no password. */
    synchronized JsonObject sm2Token(String data) {
        String plain = decrypt(data);
        String[] parts = plain == null ? new String[0] : plain.split("_", 3);
        if (parts.length != 3 || !recent(parts[2])) {
            throw new Fail(200, 10005, "登录信息无效");
        }
        JsonObject org = org(parts[1]);
        JsonObject u = user(org, unscramble(parts[0]));
        if (u == null) {
            throw new Fail(200, 10001, "用户名不存在");
        }
        return issueToken(org, unscramble(parts[0]), str(u, "userId"));
    }

    /** The record of a Bearer token of this org (or any org when org is null); 401 otherwise. */
    synchronized JsonObject checkToken(String authorization, JsonObject org) {
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^bearer\\s+", "");
        JsonObject t = tokens.get(token);
        if (t == null || (org != null && !str(org, "sysId").equals(str(t, "sysId")))) {
            throw new Fail(401, 22005, "登录信息无效");
        }
        if (t.get("tokenExp").getAsLong() <= System.currentTimeMillis()) {
            throw new Fail(401, 22004, "登录已过期");
        }
        return t;
    }

    synchronized JsonObject refresh(JsonObject org, JsonObject body) {
        String refresh = str(body, "refreshToken");
        JsonObject old = tokens.values().stream().filter(t -> str(t, "refreshToken").equals(refresh)).findFirst().orElse(null);
        if (old == null || !str(old, "sysId").equals(str(org, "sysId")) || !str(old, "userId").equals(str(body, "userId"))) {
            throw new Fail(401, 22005, "登录信息无效");
        }
        if (old.get("refreshTokenExp").getAsLong() <= System.currentTimeMillis()) {
            throw new Fail(401, 22004, "登录已过期");
        }
        tokens.remove(str(old, "accessToken"));
        return issueToken(org, str(old, "phone"), str(old, "userId"));
    }

    /** newPwd is md5hex (pwdType "0") or SM2(md5hex) (pwdType "1"); cacheKey comes from a token call. */
    synchronized void updatePwd(JsonObject org, JsonObject body) {
        JsonObject key = cacheKeys.get(str(body, "cacheKey"));
        if (key == null || !str(key, "sysId").equals(str(org, "sysId"))) {
            throw new Fail(200, 10008, "修改密码凭证无效");
        }
        String newPwd = str(body, "newPwd");
        String md5 = "1".equals(str(body, "pwdType")) ? decrypt(newPwd) : newPwd;
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) {
            throw new Fail(200, 10009, "新密码格式不正确");
        }
        JsonObject account = accounts.get(str(key, "phone"));
        if (account.get("md5").getAsString().equals(md5)) {
            throw new Fail(200, 10010, "新密码不能与原密码相同");
        }
        account.addProperty("md5", md5);
        account.addProperty("mustChangePwd", false);
        cacheKeys.remove(str(body, "cacheKey"));
        tokens.values().removeIf(t -> str(t, "phone").equals(str(key, "phone")));
    }

    /** A one-time code that a web page exchanges for the user (getCode). */
    synchronized String webCode(JsonObject token) {
        String code = newId("wc-");
        webCodes.put(code, token);
        return code;
    }

    // ---- push aliases, membership -----------------------------------------------

    /** Binds a device's push id to an account's alias (the scrambled phone); a known appId, account and device id are needed. */
    synchronized void bindAlias(JsonObject body) {
        if (!seed.get("appId").getAsString().equals(str(body, "appId"))) {
            throw new Fail(200, 10000, "应用不存在");
        }
        account(str(body, "alias"));
        if (str(body, "deviceId").isEmpty()) {
            throw new Fail(200, 10009, "设备号不能为空");
        }
        aliases.put(str(body, "deviceId"), body);
    }

    /** Removes the device's binding to the alias (nothing to remove is no error). */
    synchronized void unbindAlias(JsonObject body) {
        JsonObject bound = aliases.get(str(body, "deviceId"));
        if (bound != null && str(bound, "alias").equals(str(body, "alias"))) {
            aliases.remove(str(body, "deviceId"));
        }
    }

    /** Takes a user out of an organisation (control API, until the next reset). */
    synchronized void leave(String phone, String sysId) {
        JsonObject u = user(org(sysId), phone);
        if (u != null) {
            org(sysId).getAsJsonArray("users").remove(u);
        }
    }

    // ---- what the app posts ----------------------------------------------------------------------

    synchronized void post(String host, String path, JsonElement body, String file) {
        JsonObject o = new JsonObject();
        o.addProperty("host", host);
        o.addProperty("path", path);
        o.add("body", body == null ? JsonNull.INSTANCE : body);
        if (file != null) {
            o.addProperty("file", file);
        }
        o.addProperty("time", System.currentTimeMillis());
        posted.add(o);
    }

    synchronized void expireTokens(String phone, boolean refreshToo) {
        for (JsonObject t : tokens.values()) {
            if (phone == null || str(t, "phone").equals(phone)) {
                t.addProperty("tokenExp", 1L);
                if (refreshToo) {
                    t.addProperty("refreshTokenExp", 1L);
                }
            }
        }
    }

    /** Everything the store holds, for the control API (/state). */
    synchronized JsonObject state() {
        JsonObject o = new JsonObject();
        JsonObject a = new JsonObject();
        accounts.forEach((k, v) -> a.add(k, v));
        o.add("accounts", a);
        JsonObject t = new JsonObject();
        tokens.forEach((k, v) -> t.add(k, v));
        o.add("tokens", t);
        JsonObject s = new JsonObject();
        sms.forEach((k, v) -> s.add(k, v));
        o.add("sms", s);
        JsonObject w = new JsonObject();
        wechatBound.forEach(w::addProperty);
        o.add("wechatBound", w);
        JsonArray r = new JsonArray();
        requests.forEach(r::add);
        o.add("requests", r);
        JsonObject al = new JsonObject();
        aliases.forEach(al::add);
        o.add("aliases", al);
        return o;
    }
}
