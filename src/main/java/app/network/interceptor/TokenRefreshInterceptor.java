package app.network.interceptor;

import java.io.IOException;

import app.thread.ThreadPoolManager;
import s9.B_2;
import s9.D_2;
import s9.w_2;

public class TokenRefreshInterceptor implements w_2 {

    @Override
    public D_2 intercept(a_2 chain) throws IOException {
        B_2 request = chain.S();
        D_2 response = chain.b(request);

        //获取 token 的接口请求成功后，在后台线程回调
        String url = request.k().toString();
        if (url.contains("/ebu/api/") &&
                (url.contains("/token") ||
                        url.contains("/login/getToken"))
                && response.isSuccessful()) {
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
