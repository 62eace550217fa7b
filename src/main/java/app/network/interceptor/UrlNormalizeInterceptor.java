package app.network.interceptor;

import java.io.IOException;

import s9.B_2;
import s9.D_2;
import s9.w_2;

public class UrlNormalizeInterceptor implements w_2 {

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
        //把其它的//都替换掉
        other = other.replaceAll("//", "/");

        return host + other;
    }

    @Override
    public D_2 intercept(a_2 chain) throws IOException {
        B_2 request = chain.S();
        String newUrl = normalizeUrl(request.k().toString());
        B_2 newRequest = new B_2.a_2(request).p(newUrl).b();
        return chain.b(newRequest);
    }
}
