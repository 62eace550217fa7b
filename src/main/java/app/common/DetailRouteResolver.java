/*
 * Finds the detail-page route for the contacts tab in the account config JSON and keeps the result
 * in cachedRoute until clearCachedRoute empties it. getContactsRoute uses "/contacts/person" when
 * nothing is found.
 */
package app.common;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     @desc  : 通讯录所在Tab的详情页路由解析
 * </pre>
 */
public class DetailRouteResolver {
    public static DetailRouteResolver instance = new DetailRouteResolver();

    public String cachedRoute = "";

    public String getContactsRoute() {
        String route = resolveDetailRoute();
        if (TextUtils.isEmpty(route)) {
            route = "/contacts/person";
        }
        return route;
    }

    public void clearCachedRoute() {
        cachedRoute = "";
    }

    /**
     * Parsing happens only while the cache is empty. A later matching tab overwrites an earlier
     * one, so the last match in mainPageTabs wins. A parse failure is printed and leaves the cache
     * unchanged, and the video fallback can still apply.
     */
    public final String resolveDetailRoute() {
        if (TextUtils.isEmpty(cachedRoute)) {
            String config = AppGlobals.getAccountProvider().getConfig();
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONArray mainPageTabs = jsonObject.optJSONArray("mainPageTabs");
                if (mainPageTabs != null) {
                    for (int i = 0; i < mainPageTabs.length(); i++) {
                        JSONObject mainPageTab = mainPageTabs.optJSONObject(i);
                        if (mainPageTab != null
                                && ("/contacts/entry".equals(mainPageTab.optString("route"))
                                || "通讯录".equals(mainPageTab.optString("name")))) {
                            this.cachedRoute = mainPageTab.optString("detailRoute");
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (TextUtils.isEmpty(cachedRoute) && AccountHelper.isVideoEnabled()) {
                cachedRoute = "/qvideo/person";
            }
        }
        // An empty result is not remembered, so each call reads the config again until something
        // matches.
        return cachedRoute;
    }
}
