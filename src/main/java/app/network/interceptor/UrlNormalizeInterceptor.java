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
        String host = "";
        if (url.toLowerCase().startsWith("http://")) {
            host = "http://";
        } else if (url.toLowerCase().startsWith("https://")) {
            host = "https://";
        }
        String other = url.substring(host.length());
        String query = "";
        int queryStart = other.indexOf('?');
        if (queryStart >= 0) {
            query = other.substring(queryStart);
            other = other.substring(0, queryStart);
        }
        //把路径中其它的//都替换掉
        other = other.replaceAll("//", "/");

        return host + other + query;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String newUrl = normalizeUrl(request.url().toString());
        Request newRequest = new Request.Builder(request).url(newUrl).build();
        return chain.proceed(newRequest);
    }
}
