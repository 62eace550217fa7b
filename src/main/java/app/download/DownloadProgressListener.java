package app.download;

/**
 * Told how far a download has got: bytesRead of contentLength bytes (-1 when the server gives no
 * length), and done once the body has been read to its end.
 */
public interface DownloadProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
