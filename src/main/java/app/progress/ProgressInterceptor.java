/*
 * Passes each request on unchanged. When the response has a body and a listener is set, it swaps
 * in a ProgressResponseBody that takes its type and length from the original body. That body
 * builds its source once, wrapping the original source in a counting forwarder. Each read call
 * then adds to a running byte total and reports it along with the declared length.
 */
package app.progress;

import java.io.IOException;

import app.download.DownloadProgressListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps each response body so that reading it reports progress to the listener, on the thread
 * that reads the body.
 */
public class ProgressInterceptor implements Interceptor {

    public final DownloadProgressListener listener;

    public ProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // A null listener would fail on the first read, so without one, or without a body, no
        // wrapper is built.
        if (body == null || listener == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(body, listener)).build();
    }

    public static class ProgressResponseBody extends ResponseBody {
        public final ResponseBody body;
        public final DownloadProgressListener listener;
        public BufferedSource source;

        public ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Cached so that repeated source() calls share one buffer and one running total;
            // building a fresh wrapper each time would restart the count at 0.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        public Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read gives -1 at the end of the body, which is when done is reported.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // contentLength is passed through even when it is -1 for an unknown length.
                    // Reads of 8192 and 1808 bytes on a 10000-byte body report (8192, 10000,
                    // false), then (10000, 10000, false), then (10000, 10000, true). Done is
                    // reported only if the reader goes on to the end.
                    listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
