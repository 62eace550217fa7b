/*
 * Wraps another OkHttp RequestBody and passes its content type and length through unchanged. While
 * it writes, the bytes go through a forwarding sink that counts them, and each new count is posted
 * to the main looper for the listener.
 */
package progress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.download.DownloadProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that tells the listener, on the main thread, how many of its bytes were written
 * so far (done once all are).
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final DownloadProgressListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(RequestBody body, DownloadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write; if the wrapped body reports -1 for an unknown length, the done flag
        // is never true.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                final long now = written;
                // Copied to a final local so the posted lambda reports this write's count, not a
                // later one.
                main.post(() -> listener.onProgress(now, total, now == total));
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // Without this flush, bytes still held in the Okio buffer would reach neither the counting
        // sink nor the real sink.
        buffered.flush();
    }
}
