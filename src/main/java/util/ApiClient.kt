/*
 * Configures the shared HTTP client and creates API service interfaces from it. Two interceptors
 * are added once: one logs request and response bodies as pretty-printed JSON, and the other sets
 * connect, read and write timeouts per request. createService sets the base URL, adds any missing
 * interceptor and resets the client only when its setup changed, then creates the service.
 * longTimeoutKeywords is read on each request, so keywords added later affect later calls.
 */
package util

import app.core.AppConfig
import log.Logger
import app.network2.ApiClient as HttpClientManager
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: ApiClient get() = this

    // URL 包含其中任一关键字的请求使用 120 秒超时
    val longTimeoutKeywords = mutableListOf<String>()

    /**
     * Added as a network interceptor, so it sees requests and responses at the network level.
     */
    private val logInterceptor = Interceptor { chain -> logResponse(chain) }

    private fun logResponse(chain: Interceptor.Chain): Response {
        // The request sent on is the rebuilt one, carrying a JSON Content-Type header when none was set.
        val response = chain.proceed(logRequest(chain.request()))
        onResponse(response)
        val responseBodyString: String = try {
            val responseBody: ResponseBody? = response.body
            val source: BufferedSource? = responseBody?.source()
            source?.request(Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source?.buffer
            // With no content type the body is logged as an empty string. A content type without a
            // charset parameter falls back to UTF-8.
            val charset = responseBody?.contentType()?.charset(Charset.forName("utf-8"))
            // clone() reads a copy of the buffered bytes, so the response passed on still has its
            // full body.
            val bodyString = if (charset != null) buffer?.clone()?.readString(charset) else ""
            // With no body source there is nothing to log, and the response is returned as is.
            bodyString ?: return response
        } catch (e: Exception) {
            e.printStackTrace()
            return response
        }
        // A body that is not JSON fails to parse here; the error is printed and the response is
        // still returned unchanged.
        try {
            // 处理json格式字符串
            JsonReader(responseBodyString.reader()).use { reader ->
                reader.isLenient = true
                val json = JsonParser.parseReader(reader)
                Logger.log(
                    "接口", "接口请求返回数据--->\n" + AppConfig.prettyGson.toJson(json)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response
    }

    private fun logRequest(request: Request): Request {
        val builder = request.newBuilder()
        // Outgoing requests without a Content-Type get this header; an existing type is kept and
        // the body itself is not changed.
        if (request.header("Content-Type") == null) {
            builder.header("Content-Type", "application/json; charset=utf-8")
        }
        val requestBody = request.body
        if (requestBody != null) {
            // Bodies with a content encoding other than gzip or identity are not read, and neither
            // are duplex or one-shot bodies, since writeTo would use up a one-shot body.
            if (!isEncoded(request.headers) && !requestBody.isDuplex() && !requestBody.isOneShot()) {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val charset = requestBody.contentType()
                    ?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                val bodyString = buffer.readString(charset)
                JsonReader(bodyString.reader()).use { reader ->
                    reader.isLenient = true
                    val json = JsonParser.parseReader(reader)
                    Logger.log(
                        "接口",
                        "request方法" + request.method + ",请求体--->\n" + AppConfig.prettyGson.toJson(json)
                    )
                }

                // Frees the copy made for logging; the request body itself is left untouched.
                buffer.clear()
            }
        }
        return builder.build()
    }

    private fun isEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // A missing header, identity or gzip all count as readable. For example, "br" or "deflate"
        // return true and the request body is not logged.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun onResponse(response: Response) {
    }

    private val timeoutInterceptor = Interceptor { chain ->
        val url = chain.request().url.toString()
        // Plain substring match on the full URL. With the keyword "upload", a URL containing
        // "/upload/" gets 120 s for all three timeouts, and any other URL gets 20 s.
        val isLongTimeout = longTimeoutKeywords.any { url.contains(it) }

        val newChain = if (isLongTimeout) {
            chain.withConnectTimeout(120, TimeUnit.SECONDS)
                .withReadTimeout(120, TimeUnit.SECONDS)
                .withWriteTimeout(120, TimeUnit.SECONDS)
        } else {
            chain.withConnectTimeout(20, TimeUnit.SECONDS)
                .withReadTimeout(20, TimeUnit.SECONDS)
                .withWriteTimeout(20, TimeUnit.SECONDS)
        }
        // The original request goes on unchanged; only the chain's timeouts differ.
        newChain.proceed(chain.request())
    }

    fun <T> createService(clazz: Class<T>): T {
        val client = HttpClientManager.getInstance()
        // Uses a fixed fallback address when InspectConfig.baseUrl is null. This runs on every
        // call, so a changed baseUrl takes effect for the next service created.
        client.setBaseUrl(InspectConfig.baseUrl ?: "http://203.0.113.1:19091/")
        var configChanged = false
        // The checks keep repeated createService calls from adding the same interceptor twice.
        if (!client.isNetworkInterceptor(logInterceptor)) {
            client.addNetworkInterceptor(logInterceptor)
            configChanged = true
        }
        // reset runs at most once per call, and only when this call added an interceptor. Adding
        // the timeout interceptor resets even when the log interceptor was already there.
        if (!client.interceptors.contains(timeoutInterceptor)) {
            client.addInterceptor(timeoutInterceptor)
            client.reset()
        } else if (configChanged) {
            client.reset()
        }
        return client.create(clazz)
    }
}
