package app.network.interceptor;

import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.RequestLogUploader;
import app.util.PreferenceUtil;

import java.io.IOException;

import org.json.JSONObject;

import s9.B_2;
import s9.C_2;
import s9.D_2;
import s9.E_2;
import s9.w_2;
import s9.x_2;

public class LogInterceptor implements w_2 {

    /**
     * 记录请求连接
     */
    public final void logRequest(B_2 request, long startTime, String result) {

        String url = request.k().toString();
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


        String requestBody = "";
        C_2 body = request.a();
        if (body != null) {
            x_2 mediaType = body.b();
            if (mediaType != null) {
                if (isPrintableBody(mediaType)) {
                    requestBody = readRequestBody(request);
                } else {
                    requestBody = "maybe [file part]";
                }
            }
        }

        RequestLogUploader.getInstance().recordRequest(request.h(), request.k().toString(), requestBody, result,
                "-1", startTime, System.currentTimeMillis());
    }

    /**
     * 解析请求体
     */
    public final String readRequestBody(B_2 request) {
        try {
            B_2 copy = request.i().b();
            H9.c_2 buffer = new H9.c_2();
            C_2 copyBody = copy.a();
            if (copyBody != null) {
                copyBody.j(buffer);
            }
            return buffer.I0();
        } catch (Exception e) {
            return "something error when show requestBody.";
        }
    }

    /**
     * 记录请求结果
     */
    public final D_2 logResponse(D_2 response, B_2 request, long startTime) {
        String url = request.k().toString();
        if (url.contains("hub.vendor.example") ||
                url.contains("portal.vendor.example") ||
                url.contains("settings.vendor.example")) {
            return response;
        }

        E_2 responseBody = response.y0().c().a();
        if (responseBody != null) {
            String rawBody = "";
            try {
                rawBody = responseBody.string();
            } catch (Exception e) {
            }

            //记录请求参数
            String requestBodyStr = "";
            C_2 body = request.a();
            if (body != null) {
                x_2 mediaType = body.b();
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
                jsonObject = new JSONObject(rawBody);
            } catch (Exception e) {
                // 请求非json也不解析
            }

            String resultMsg;
            resultMsg = (jsonObject != null) ? rawBody : "返回体不是JsonObject类型";


            try {
                RequestLogUploader.getInstance().recordRequest(request.h(), request.k().toString(),
                        requestBodyStr, resultMsg, response.S() + "", startTime, System.currentTimeMillis());
            } catch (Exception e) {
                //请求日志上传容错，防止输出发送失败
            }

            //重新生成相应，否则没net响应，重新生成一个新对象
            E_2 wrapped = E_2.create(responseBody.contentType(), rawBody);
            return response.y0().b(wrapped).c();
        } else {
            return response;
        }
    }

    /**
     * 判断解析类型
     */
    public final boolean isPrintableBody(x_2 mediaType) {
        return mediaType != null && mediaType.i() != null &&
                mediaType.i().equals("text") ||
                (mediaType != null && mediaType.h() != null &&
                        (mediaType.h().equals("json") ||
                                mediaType.h().equals("xml") ||
                                mediaType.h().equals("html") ||
                                mediaType.h().equals("webviewhtml")));
    }

    @Override
    public D_2 intercept(a_2 chain) throws IOException {
        //记录请求开始时间
        long startTime = System.currentTimeMillis();
        B_2 request = chain.S()
                .i()
                .i("Accept-Encoding")
                .b();

        D_2 originResponse = null;
        IOException ioException = null;

        try {
            originResponse = chain.b(request);
        } catch (IOException e) {
            ioException = e;
        }
        boolean isLogEnabled = (Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isLogEnable", Boolean.FALSE);
        if (AccountHelper.isNetLogEnabled() || isLogEnabled) {
            if (ioException == null) {
                return logResponse(originResponse, request, startTime);
            } else {
                logRequest(request, startTime, ioException.toString());
            }
        }

        if (ioException != null) {
            throw ioException;
        }
        return originResponse;
    }
}
