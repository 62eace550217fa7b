package app.monitor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import log.Logger;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Developer HTTP monitor (network interceptor, installed by DebugMonitor for developer accounts
 * only): writes one line per exchange to the app log, with method, URL, status, time taken, body
 * size and protocol, and one line per failed exchange. The log goes out with the uploaded log
 * files. monitorId names this app in the lines; monitorKey is held with it for the monitoring
 * service the two identify.
 */
public class MonitorInterceptor implements Interceptor {

    public static final String TAG = "HttpMonitor";

    public final String monitorId;
    public final String monitorKey;

    public MonitorInterceptor(String monitorId, String monitorKey) {
        this.monitorId = monitorId;
        this.monitorKey = monitorKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Connection connection = chain.connection();
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.warn(TAG, "[" + monitorId + "] " + request.method() + " " + request.url()
                    + " failed after " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs) + " ms: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody body = response.body();
        long contentLength = body != null ? body.contentLength() : -1L;
        Logger.log(TAG, "[" + monitorId + "] " + request.method() + " " + request.url()
                + " -> " + response.code() + " " + response.message()
                + " (" + tookMs + " ms, " + (contentLength >= 0 ? contentLength + " bytes" : "unknown length")
                + (connection != null ? ", " + connection.protocol() : "") + ")");
        return response;
    }
}
