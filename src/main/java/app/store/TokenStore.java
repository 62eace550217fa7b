package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.cookie.store.CookieStore;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persistent cookie store of the shared HTTP client: session and login cookies survive a restart.
 * Cookies are kept in memory, keyed by name, domain and path, and written through to a private
 * preferences file, one entry per cookie in Set-Cookie form. Expired cookies are dropped when
 * found.
 */
public class TokenStore implements CookieStore {

    public static final String PREFS_NAME = "cookie_store";

    public final SharedPreferences prefs;
    public final Map<String, Cookie> cookies = new HashMap<>();

    public TokenStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(entry.getValue());
            if (cookie == null || cookie.expiresAt() < now) {
                editor.remove(entry.getKey());
            } else {
                cookies.put(entry.getKey(), cookie);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> newCookies) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : newCookies) {
            String key = keyOf(cookie);
            // A cookie set with a past expiry deletes the stored one of the same name.
            if (cookie.expiresAt() < now) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                if (cookie.persistent()) {
                    editor.putString(key, encode(cookie));
                } else {
                    editor.remove(key);
                }
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < now) {
                iterator.remove();
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    /**
     * Forgets every cookie, in memory and on disk.
     */
    public synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    public static String keyOf(Cookie cookie) {
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /**
     * The stored form is the URL the cookie belongs to, a new line, and its Set-Cookie text, so
     * it parses back against that URL with the same host-only flag.
     */
    public static String encode(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "\n" + cookie;
    }

    public static Cookie decode(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        String text = (String) value;
        int split = text.indexOf('\n');
        if (split < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(text.substring(0, split));
        return url == null ? null : Cookie.parse(url, text.substring(split + 1));
    }
}
