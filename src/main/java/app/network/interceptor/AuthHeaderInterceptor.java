/*
 * Adds a bearer Authorization header to any request whose URL contains the configured API base URL
 * minus its last path segment. The token is fetched from TokenManager on every matching request.
 * On that host, the refresh-token call is passed through without a header.
 */
package app.network.interceptor;

import android.text.TextUtils;

import app.common.AccountHelper;
import app.common.TokenManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String host = AccountHelper.getApiBaseUrl();

// 去掉 host 的最后一段路径，只取上一级路径作为识别标识
        if (!TextUtils.isEmpty(host)) {
            int lastSlashIndex = host.lastIndexOf("/");
            if (lastSlashIndex > 7) { // 7更稳妥： "https://" 长度就是 8
                host = host.substring(0, lastSlashIndex);
            }
        }

        if (!TextUtils.isEmpty(host) && url.contains(host)) {
            // refreshToken 接口不用加 Authorization
            if (url.contains("/ebu/api/") && url.contains("refreshToken")) {
                return chain.proceed(request);
            }
            TokenManager.TokenResult tokenResult = TokenManager.getInstance().resolveToken();
            // Any other token type sends the request as it arrived. A matching request gets any
            // existing Authorization value replaced, not joined.
            if (tokenResult.getType() == 1) {
                Request newRequest = request.newBuilder()
                        .removeHeader("Authorization")
                        .header("Authorization", "Bearer " + tokenResult.getToken())
                        .build();
                return chain.proceed(newRequest);
            }
        }
        return chain.proceed(request);
    }
}
