/*
 * Watches for successful responses from token endpoints under /ebu/api/. It then runs
 * onTokenRefreshed on the shared thread pool and returns the response at once, without waiting for
 * that work.
 */
package app.network.interceptor;

import java.io.IOException;

import app.thread.ThreadPoolManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenRefreshInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        //获取 token 的接口请求成功后，在后台线程回调
        String url = request.url().toString();
        if (url.contains("/ebu/api/") &&
                (url.contains("/token") ||
                        url.contains("/login/getToken"))
                && response.isSuccessful()) {
            // Running on the pool keeps the callback off the thread that is returning the
            // response.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    onTokenRefreshed();
                }
            });
        }
        return response;
    }

    public final void onTokenRefreshed() {
        //Token 刷新后立即处理
    }
}
