/*
 * Adds a bearer token to outgoing OkHttp requests. For each request it makes sure it has an
 * account provider and reads its token. A non-empty token produces a copy of the request with
 * Authorization set to "Bearer <token>"; otherwise the original request is forwarded untouched.
 */
package app.network;

import android.text.TextUtils;

import app.common.AppGlobals;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {
    public IAccountProvider accountProvider;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        // The provider is looked up once and then kept, and one assigned to the public field
        // beforehand is used as is.
        if (accountProvider == null) {
            accountProvider = AppGlobals.getAccountProvider();
        }
        String token = "";
        if (accountProvider != null) {
            String tmpToken = accountProvider.getToken();
            if (tmpToken != null) {
                token = tmpToken;
            }
        }
        // A null provider or null token both leave token as the empty string, so the request goes
        // out without the header.
        if (!TextUtils.isEmpty(token)) {
            // 先移除已有的 Authorization 头再设置
            Request.Builder requestBuilder = originRequest.newBuilder()
                    .removeHeader("Authorization")
                    .header("Authorization", "Bearer " + token);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        } else {
            return chain.proceed(originRequest);
        }
    }
}
