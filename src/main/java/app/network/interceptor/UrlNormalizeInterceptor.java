/*
 * Rewrites each request URL to collapse doubled slashes in the host and path. The scheme's "//"
 * and the query string are left untouched.
 */
package app.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlNormalizeInterceptor implements Interceptor {

    /**
     * 判断如果有重复的//，只保留一个/
     */
    public final String normalizeUrl(String url) {
        String scheme = "";
        if (url.toLowerCase().startsWith("http://")) {
            scheme = "http://";
        } else if (url.toLowerCase().startsWith("https://")) {
            scheme = "https://";
        }
        // The scheme is matched case-insensitively and re-added in lower case, and a URL with
        // neither scheme is processed whole. For example, a path a//b becomes a/b, while ?x=a//b
        // is kept.
        String rest = url.substring(scheme.length());
        String query = "";
        int queryStart = rest.indexOf('?');
        if (queryStart >= 0) {
            query = rest.substring(queryStart);
            rest = rest.substring(0, queryStart);
        }
        //把路径中其它的//都替换掉
        rest = rest.replaceAll("//", "/");

        return scheme + rest + query;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String newUrl = normalizeUrl(request.url().toString());
        Request newRequest = new Request.Builder(request).url(newUrl).build();
        return chain.proceed(newRequest);
    }
}
