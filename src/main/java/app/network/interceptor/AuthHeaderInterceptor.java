package app.network.interceptor;

import android.text.TextUtils;

import app.common.AccountHelper;
import app.common.TokenManager;

import java.io.IOException;

import s9.B_2;
import s9.D_2;
import s9.w_2;

public class AuthHeaderInterceptor implements w_2 {

    @Override
    public D_2 intercept(a_2 chain) throws IOException {
        B_2 request = chain.S();
        String url = request.k().toString();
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
                return chain.b(request);
            }
            TokenManager.TokenResult tokenResult = TokenManager.getInstance().resolveToken();
            if (tokenResult.getType() == 1) {
                B_2 newRequest = request.i()
                        .i("Authorization")
                        .e("Authorization", "Bearer " + tokenResult.getToken2())
                        .b();
                return chain.b(newRequest);
            }
        }
        return chain.b(request);
    }
}
