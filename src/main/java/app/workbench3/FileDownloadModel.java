/*
 * Starts a file download through an ApiService built with a progress listener, so the caller gets
 * the response body as a Flowable and byte progress through the listener.
 */
package app.workbench3;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import app.common3.EmptyTask;
import app.download.DownloadProgressListener;
import app.network2.ApiClient;
import app.network2.ApiService;

public class FileDownloadModel extends EmptyTask {
    //文件下载
    public Flowable<ResponseBody> downloadFile(DownloadProgressListener downloadProgressListener, String downloadUrl) {
        return ApiClient.getInstance()
                .createWithProgress(downloadProgressListener, ApiService.class)
                .downloadFile(downloadUrl);
    }
}
