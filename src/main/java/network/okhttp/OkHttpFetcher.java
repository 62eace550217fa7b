/*
 * Lets Glide load image data over OkHttp. loadData copies the GlideUrl and its headers into a
 * request and enqueues it with this object as the callback. onResponse or onFailure then hands
 * Glide either a stream checked against the content length or an error. The response body and
 * stream are kept in fields so that cleanup can close them after Glide has read the data, and
 * cancel aborts the call in flight.
 */
package network.okhttp;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetcher that retrieves an {@link InputStream} for a Url using the okhttp library.
 */
public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    public final Call.Factory callFactory;

    public final GlideUrl url;

    public InputStream responseStream;

    public ResponseBody responseBody;

    public DataCallback<? super InputStream> callback;

    /**
     * Volatile because cancel can run on a different thread from the one that assigned the call in
     * loadData.
     */
    public volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl url) {
        this.callFactory = callFactory;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // The callback is stored before the call is enqueued so that even a fast response finds it
        // set.
        this.callback = callback;
        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            // Reads through the wrapper are checked against the declared length; contentLength is
            // -1 when the server gave none.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            responseStream = ContentLengthInputStream.obtain(responseBody.byteStream(),
                    contentLength);
            callback.onDataReady(responseStream);
        } else {
            // Responses that are not successful become an HttpException carrying the message and
            // status code. The body is still stored above so that cleanup closes it.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        try {
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // The volatile field is read once so that the null check and the cancel act on the same
        // call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
