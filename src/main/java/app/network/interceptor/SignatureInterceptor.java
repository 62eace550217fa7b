package app.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common.DeviceIdProvider;
import app.common.RequestSigner;
import utils.ApkInstaller;

import java.io.IOException;
import java.util.SortedMap;

import s9.B_2;
import s9.C_2;
import s9.D_2;
import s9.w_2;
import s9.x_2;

public class SignatureInterceptor implements w_2 {

    public final boolean isTextBody(x_2 mediaType) {
        return mediaType != null &&
                ("text".equals(mediaType.i()) ||
                        "json".equals(mediaType.h()) ||
                        "xml".equals(mediaType.h()) ||
                        "html".equals(mediaType.h()) ||
                        "webviewhtml".equals(mediaType.h()));
    }

    public final String readRequestBody(B_2 request) {
        B_2 copy = request.i().b();
        C_2 body = copy.a();
        H9.c_2 buffer = new H9.c_2();
        if (body != null) {
            try {
                body.j(buffer);
            } catch (java.io.IOException ignored) {
            }
            return buffer.I0();
        }
        return "";
    }

    @Override
    public D_2 intercept(a_2 chain) throws IOException {
        B_2 request = chain.S();

        String bodyMd5 = "";
        C_2 body = request.a();
        x_2 mediaType = (body != null) ? body.b() : null;

        if (isTextBody(mediaType)) {
            String bodyStr = readRequestBody(request);
            if (!TextUtils.isEmpty(bodyStr)) {
                bodyMd5 = RequestSigner.INSTANCE.encodeBodyMd5(bodyStr);
            }
        }

        RequestSigner signer = RequestSigner.INSTANCE;
        SortedMap<String, String> queryMap = signer.parseQuery(request.k());
        long timestamp = System.currentTimeMillis() ;
        String nonce = String.valueOf(System.currentTimeMillis());

        String signature = signer.sign(
                bodyMd5,
                timestamp,
                nonce,
                queryMap,
                request.h(),
                request.k().s().toURL(),
                "YOUR_SIGN_KEY"
        );

        B_2.a_2 builder = request.i();
        builder.a("X-TelroLia-WebApi-Content-MD5", bodyMd5);
        builder.a("X-TelroLia-WebApi-Timestamp", String.valueOf(timestamp));
        builder.a("X-TelroLia-WebApi-Signature", signature);
        builder.a("X-TelroLia-WebApi-Nonce", nonce);

        builder.i("User-Agent")
                .a("device-Token", DeviceIdProvider.getDeviceToken(AppGlobals.getApplication()))
                .a("User-Agent", AccountHelper.getDeviceType())
                .a("platform", AccountHelper.getDeviceType())
                .a("appVersion", ApkInstaller.getVersionName(AppGlobals.getApplication()))
                .a("deviceInfo", Build.MODEL + "_" + AppGlobals.getAppVersion(AppGlobals.getApplication()))
                .b();

        return chain.b(builder.b());
    }
}
