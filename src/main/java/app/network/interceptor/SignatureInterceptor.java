/*
 * Signs each outgoing request and attaches device headers before passing it on. RequestSigner
 * computes a signature over the MD5 of a text body, the sorted query parameters, a millisecond
 * timestamp, a nonce, the method and the URL. The digest, timestamp, signature and nonce go out as
 * four extra headers, and User-Agent is replaced by the device type.
 */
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

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {

    public final boolean isTextBody(MediaType mediaType) {
        return mediaType != null &&
                ("text".equals(mediaType.type()) ||
                        "json".equals(mediaType.subtype()) ||
                        "xml".equals(mediaType.subtype()) ||
                        "html".equals(mediaType.subtype()) ||
                        "webviewhtml".equals(mediaType.subtype()));
    }

    public final String readRequestBody(Request request) {
        Request copy = request.newBuilder().build();
        RequestBody body = copy.body();
        okio.Buffer buffer = new okio.Buffer();
        if (body != null) {
            try {
                // A write failure is ignored, so whatever reached the buffer, possibly nothing, is
                // what gets hashed.
                body.writeTo(buffer);
            } catch (java.io.IOException ignored) {
            }
            return buffer.readUtf8();
        }
        return "";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String bodyMd5 = "";
        RequestBody body = request.body();
        MediaType mediaType = (body != null) ? body.contentType() : null;

        // Absent, untyped, non-text or empty bodies leave bodyMd5 empty, and that empty value is
        // still sent in its header.
        if (isTextBody(mediaType)) {
            String bodyStr = readRequestBody(request);
            if (!TextUtils.isEmpty(bodyStr)) {
                bodyMd5 = RequestSigner.INSTANCE.encodeBodyMd5(bodyStr);
            }
        }

        RequestSigner signer = RequestSigner.INSTANCE;
        SortedMap<String, String> queryMap = signer.parseQuery(request.url());
        long timestamp = System.currentTimeMillis() ;
        // The nonce is a second clock read, so it equals or slightly exceeds the timestamp.
        String nonce = String.valueOf(System.currentTimeMillis());

        String signature = signer.sign(
                bodyMd5,
                timestamp,
                nonce,
                queryMap,
                request.method(),
                request.url().uri().toURL(),
                "YOUR_SIGN_KEY"
        );

        Request.Builder builder = request.newBuilder();
        builder.addHeader("X-TelroLia-WebApi-Content-MD5", bodyMd5);
        builder.addHeader("X-TelroLia-WebApi-Timestamp", String.valueOf(timestamp));
        builder.addHeader("X-TelroLia-WebApi-Signature", signature);
        builder.addHeader("X-TelroLia-WebApi-Nonce", nonce);

        // User-Agent is removed first because addHeader appends; without the removal the device
        // type would sit beside any existing value.
        builder.removeHeader("User-Agent")
                .addHeader("device-Token", DeviceIdProvider.getDeviceToken(AppGlobals.getApplication()))
                .addHeader("User-Agent", AccountHelper.getDeviceType())
                .addHeader("platform", AccountHelper.getDeviceType())
                .addHeader("appVersion", ApkInstaller.getVersionName(AppGlobals.getApplication()))
                .addHeader("deviceInfo", Build.MODEL + "_" + AppGlobals.getAppVersion(AppGlobals.getApplication()))
                .build();

        // The request is rebuilt from the builder, so both header groups are included.
        return chain.proceed(builder.build());
    }
}
