package app.monitor;

import android.content.ContentValues;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import codec.ParcelCodec;
import inspect.data.RequestStatisticsData;
import log.Logger;
import network.info.GeneralInfoWrapper;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import storage.RequestDatabase;

/**
 * Developer HTTP monitor (network interceptor, installed by DebugMonitor for developer accounts
 * only): records every exchange, with its headers and text bodies, in the request capture
 * database that the floating debug panel lists. DebugSslConfig adds the timings of the same call
 * to the record under the same id. monitorId and monitorKey identify the app to the monitoring
 * service they were issued by; the capture itself is local.
 */
public class MonitorInterceptor implements Interceptor {

    public static final String TAG = "HttpMonitor";
    /**
     * Bodies are recorded up to this many bytes.
     */
    public static final long MAX_BODY_BYTES = 256 * 1024;
    /**
     * The record id of each call still in memory, shared with DebugSslConfig's listener.
     */
    public static final Map<Call, String> CALL_IDS = Collections.synchronizedMap(new WeakHashMap<Call, String>());

    public final String monitorId;
    public final String monitorKey;

    public MonitorInterceptor(String monitorId, String monitorKey) {
        this.monitorId = monitorId;
        this.monitorKey = monitorKey;
    }

    public static String idOf(Call call) {
        synchronized (CALL_IDS) {
            String id = CALL_IDS.get(call);
            if (id == null) {
                id = UUID.randomUUID().toString();
                CALL_IDS.put(call, id);
            }
            return id;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long requestDate = System.currentTimeMillis();
        Response response = chain.proceed(request);
        try {
            record(idOf(chain.call()), request, response, requestDate);
        } catch (Exception | LinkageError e) {
            // The capture serves the debug panel only; a failure there must not fail the call.
            Logger.warn(TAG, "request not captured: " + e);
        }
        return response;
    }

    public void record(String id, Request request, Response response, long requestDate) throws IOException {
        long readStart = System.currentTimeMillis();
        ResponseBody peeked = response.peekBody(MAX_BODY_BYTES);
        String responseBody = isText(peeked.contentType()) ? peeked.string() : "";
        long parserDuration = System.currentTimeMillis() - readStart;
        ResponseBody body = response.body();
        long bodySize = body != null && body.contentLength() >= 0 ? body.contentLength() : peeked.contentLength();
        MediaType contentType = body != null ? body.contentType() : null;

        String requestBody = null;
        RequestBody requestBodyPart = request.body();
        if (requestBodyPart != null && isText(requestBodyPart.contentType())) {
            Buffer buffer = new Buffer();
            requestBodyPart.writeTo(buffer);
            requestBody = buffer.readUtf8(Math.min(buffer.size(), MAX_BODY_BYTES));
        }

        GeneralInfoWrapper generalInfo = new GeneralInfoWrapper(request.url().toString(),
                contentType != null ? contentType.toString() : "", response.code(), request.method(),
                parserDuration, bodySize, requestDate);
        RequestStatisticsData data = new RequestStatisticsData(generalInfo, null,
                request.headers().toMultimap(), requestBody, response.headers().toMultimap(), responseBody);

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("time", requestDate);
        values.put("data", ParcelCodec.encode(data));
        RequestDatabase.getInstance().insertRecord(values);
    }

    public static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
