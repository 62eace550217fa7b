/*
 * Records HTTP exchanges through RequestLogUploader when either the isLogEnable preference or the
 * account's network-log flag is on. intercept times the call and then branches. A thrown
 * IOException goes through logRequest with status "-1" and is rethrown. A response goes through
 * logResponse, which reads a text-like body, logs it with the request body and status code, and
 * returns a rebuilt response because reading drained the original. isPrintableBody decides, for
 * both directions, whether a body is read as text or only noted as a file part.
 */
package app.network.interceptor;

import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.RequestLogUploader;
import app.util.PreferenceUtil;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {

    /**
     * 记录请求连接
     */
    public final void logRequest(Request request, long startTime, String result) {

        String url = request.url().toString();
        // Requests to the listed log and upload paths, and to download.json, are never recorded.
        if (url.contains(AppConfig.LOG_EXCLUDED_URL)
                || url.contains(AppConfig.LOG_EXCLUDED_URL_ALT)
                || url.contains("/log/mobile/api/app/v1/loginLogs")
                || url.contains("/log/mobile/api/app/v1/operationLogs")
                || url.contains("/log/mobile/api/app/v1/requsetLogs")
                || url.contains(AppConfig.LOG_EXCLUDED_PATH)
                || url.contains(AppConfig.LOG_EXCLUDED_PATH_ALT)
                || url.contains("/web/download.json")
                || url.contains("/logfile/upload")) {
            return;
        }


        // Stays empty when there is no body or the body declares no content type. Non-text bodies
        // such as image/png are only noted, not read.
        String requestBody = "";
        RequestBody body = request.body();
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                if (isPrintableBody(mediaType)) {
                    requestBody = readRequestBody(request);
                } else {
                    requestBody = "maybe [file part]";
                }
            }
        }

        // With no response, the status is logged as "-1" and the caller's result text is recorded.
        // The end time is taken at this moment.
        RequestLogUploader.getInstance().recordRequest(request.method(), request.url().toString(), requestBody, result,
                "-1", startTime, System.currentTimeMillis());
    }

    /**
     * 解析请求体
     */
    public final String readRequestBody(Request request) {
        try {
            // The body is written into an in-memory buffer and decoded as UTF-8. Any failure
            // yields a fixed message instead of throwing, so logging cannot fail the call.
            Request copy = request.newBuilder().build();
            okio.Buffer buffer = new okio.Buffer();
            RequestBody copyBody = copy.body();
            if (copyBody != null) {
                copyBody.writeTo(buffer);
            }
            return buffer.readUtf8();
        } catch (Exception e) {
            return "something error when show requestBody.";
        }
    }

    /**
     * 记录请求结果
     */
    public final Response logResponse(Response response, Request request, long startTime) {
        String url = request.url().toString();
        // Responses from these three hosts are returned as they are, unread and unlogged.
        if (url.contains("hub.vendor.example") ||
                url.contains("portal.vendor.example") ||
                url.contains("settings.vendor.example")) {
            return response;
        }

        ResponseBody responseBody = response.newBuilder().build().body();
        if (responseBody != null) {
            // For example, application/json and text/plain are read as text, while image/png
            // leaves rawBody empty and the body unread.
            boolean printable = isPrintableBody(responseBody.contentType());
            String rawBody = "";
            try {
                if (printable) {
                    // string() drains the body, which is why a new body built from rawBody is
                    // attached before returning.
                    rawBody = responseBody.string();
                }
            } catch (Exception e) {
                // A failed read is not thrown here and nothing is logged. The returned response
                // carries a body that rethrows the same IOException when the caller reads it.
                IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                return response.newBuilder().body(failedBody(responseBody.contentType(), error)).build();
            }

            //记录请求参数
            String requestBodyStr = "";
            RequestBody body = request.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null) {
                    if (isPrintableBody(mediaType)) {
                        requestBodyStr = readRequestBody(request);
                    } else {
                        requestBodyStr = "maybe [file part]";
                    }
                }
            }

            //如果返回的是json
            JSONObject jsonObject = null;
            try {
                // Only a body that parses as a JSON object is logged verbatim. JSON arrays and
                // plain text log a fixed message instead.
                jsonObject = new JSONObject(rawBody);
            } catch (Exception e) {
                // 请求非json也不解析
            }

            String resultMsg;
            resultMsg = (jsonObject != null) ? rawBody : "返回体不是JsonObject类型";


            try {
                // Upload errors are swallowed so the response still reaches the caller.
                RequestLogUploader.getInstance().recordRequest(request.method(), request.url().toString(),
                        requestBodyStr, resultMsg, response.code() + "", startTime, System.currentTimeMillis());
            } catch (Exception e) {
                //请求日志上传容错，防止输出发送失败
            }

            // A non-printable body was never read, so the original response can be passed on
            // intact.
            if (!printable) {
                return response;
            }

            //重新生成相应，否则没net响应，重新生成一个新对象
            ResponseBody wrapped = ResponseBody.create(responseBody.contentType(), rawBody);
            return response.newBuilder().body(wrapped).build();
        } else {
            return response;
        }
    }

    private static ResponseBody failedBody(MediaType contentType, final IOException error) {
        // A content length of -1 marks the size as unknown. Every read throws the captured error,
        // and close does nothing because there is no underlying resource.
        return ResponseBody.create(contentType, -1L, okio.Okio.buffer(new okio.Source() {
            @Override
            public long read(okio.Buffer sink, long byteCount) throws IOException {
                throw error;
            }

            @Override
            public okio.Timeout timeout() {
                return okio.Timeout.NONE;
            }

            @Override
            public void close() {
            }
        }));
    }

    /**
     * 判断解析类型
     */
    public final boolean isPrintableBody(MediaType mediaType) {
        // True when the main type is text or the subtype is json, xml, html or webviewhtml. A null
        // media type gives false.
        return mediaType != null && mediaType.type() != null &&
                mediaType.type().equals("text") ||
                (mediaType != null && mediaType.subtype() != null &&
                        (mediaType.subtype().equals("json") ||
                                mediaType.subtype().equals("xml") ||
                                mediaType.subtype().equals("html") ||
                                mediaType.subtype().equals("webviewhtml")));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //记录请求开始时间
        long startTime = System.currentTimeMillis();
        // Dropping any caller-set Accept-Encoding lets OkHttp negotiate compression itself and
        // undo it transparently, so the body read for logging is plain text.
        Request request = chain.request()
                .newBuilder()
                .removeHeader("Accept-Encoding")
                .build();

        Response originResponse = null;
        IOException ioException = null;

        try {
            originResponse = chain.proceed(request);
        } catch (IOException e) {
            ioException = e;
        }
        // The preference is read on every call, so a change takes effect without rebuilding the
        // client.
        boolean isLogEnabled = (Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isLogEnable", Boolean.FALSE);
        if (AccountHelper.isNetLogEnabled() || isLogEnabled) {
            if (ioException == null) {
                // The result of logResponse must be returned rather than originResponse, since a
                // text body of the original has already been drained.
                return logResponse(originResponse, request, startTime);
            } else {
                logRequest(request, startTime, ioException.toString());
            }
        }

        // The IOException is rethrown whether or not logging ran, so callers see the same failure.
        if (ioException != null) {
            throw ioException;
        }
        return originResponse;
    }
}
