package com.telrolia.ecloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrolia.ecloudnative.EcloudNative;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import storage.KeyValueStore;
import stubserver.StandInServer;

/**
 * Test helper for the stand-in server (stubs/server). Surefire runs this class as a listener, so
 * the server starts once per test JVM before the first test (StartApp included); tests read its
 * store through the server's control API (host stub.example), which works from any class loader
 * (Robolectric's sandbox has its own copy of this class).
 */
public class StubServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /**
     * Starts the server unless it runs in this JVM already. It takes 127.0.0.1 (ports 443, 18185,
     * 9663); when another JVM holds those (tests of another checkout), the next free loopback
     * address, and the hosts file of this JVM then maps the app's host names to that address.
     */
    public static void start() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("stubserver.address") != null) {
                return;
            }
            Path dir = Paths.get(System.getProperty("stubserver.dir", "target/stub-server"));
            Path seed = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
            for (int i = 1; i < 255; i++) {
                String address = "127.0.0." + i;
                try {
                    StandInServer.start(seed, dir.resolve("server.p12"), address, dir.resolve("uploads"));
                } catch (BindException e) {
                    continue;
                }
                Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file", dir.resolve("hosts").toString()));
                Files.writeString(hosts, Files.readString(hosts).replaceAll("(?m)^127\\.0\\.0\\.\\d+", address));
                System.setProperty("stubserver.address", address);
                return;
            }
            throw new BindException("no free loopback address for the stand-in server");
        }
    }

    /** The last SMS code the server "sent" to a phone (plain number), or null. */
    public static String smsCode(String phone) {
        JsonElement o = get("/sms?phone=" + URLEncoder.encode(phone, StandardCharsets.UTF_8));
        return o == null ? null : o.getAsJsonObject().get("code").getAsString();
    }

    /** What the app posted to paths containing the given text: {host, path, body, file, time}. */
    public static JsonArray posted(String pathPart) {
        return get("/posted?path=" + URLEncoder.encode(pathPart, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** The store: accounts (md5, devices, mustChangePwd), tokens, sms, wechatBound, requests. */
    public static JsonObject state() {
        return get("/state").getAsJsonObject();
    }

    /** Takes a user out of an organisation until the next reset. */
    public static void leave(String phone, String sysId) {
        call("POST", "/leave?phone=" + phone + "&sysId=" + sysId);
    }

    /** Reloads the seed: everything tests or the app changed is gone. */
    public static void reset() {
        call("POST", "/reset");
    }

    /** Expires the access tokens of a phone (all when null), and their refresh tokens if asked. */
    public static void expireTokens(String phone, boolean refreshToo) {
        call("POST", "/expire?refresh=" + refreshToo + (phone == null ? "" : "&phone=" + phone));
    }

    /**
     * Puts the server's SM2 key pair where the app keeps an organisation's pair (KeyValueStore
     * epSpecial* and EcloudNative), as after a login to an organisation that hands it out: the
     * app's central public key has no private half here, so only the server's own pair lets it
     * read what the app encrypts before such a login. Call inside the Robolectric test.
     */
    public static void useServerKeys() {
        JsonObject keys = get("/keys").getAsJsonObject();
        String privateKey = keys.get("privateKey").getAsString();
        String publicKey = keys.get("publicKey").getAsString();
        KeyValueStore.putString("epSpecialPrivateKey", privateKey);
        KeyValueStore.putString("epSpecialPublicKey", publicKey);
        EcloudNative.INSTANCE.setSpecialPrivateKey(privateKey);
        EcloudNative.INSTANCE.setSpecialPublicKey(publicKey);
    }

    /**
     * Serves other content at a static address (host and path, as in the seed's "static"): JSON
     * text as JSON, other text as it is. The seed's version comes back with reset().
     */
    public static void serve(String hostAndPath, String content) {
        call("POST", "/static?path=" + URLEncoder.encode(hostAndPath, StandardCharsets.UTF_8), content);
    }

    private static JsonElement get(String path) {
        return call("GET", path);
    }

    private static JsonElement call(String method, String path) {
        return call(method, path, null);
    }

    /** A control call over plain HTTP (the server's port 9663), with an optional body; null on 404. */
    private static JsonElement call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://stub.example:" + 9663 + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() == 404) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + method + " " + path, e);
        }
    }
}
