/*
 * Connects OkHttp's cookie handling to a CookieStore: cookies from each response are saved to the
 * store, and cookies for each request are read back from it.
 */
package app.cookie;

import java.util.List;

import app.cookie.store.CookieStore;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarAdapter implements CookieJar {

    public CookieStore cookieStore;

    public CookieJarAdapter(CookieStore cookieStore) {
        // A null store is rejected here, so the two callbacks never need their own null check.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        } else {
            this.cookieStore = cookieStore;
        }
    }


    /**
     * Both methods synchronize on this adapter, so a save and a load through it never overlap.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        cookieStore.saveCookies(httpUrl, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return cookieStore.loadCookies(httpUrl);
    }
}
