package app.workbench3;

import io.reactivex.h_2;

import s9.E_2;

import app.common3.EmptyTask;
import app.download.DownloadProgressListener;
import app.network2.ApiClient;
import app.network2.ApiService;

public class FileDownloadModel extends EmptyTask {
    //文件下载
    public h_2<E_2> downloadFile(DownloadProgressListener downloadProgressListener, String downloadUrl) {
        return ApiClient.getInstance()
                .createWithAuthenticator(downloadProgressListener, ApiService.class)
                .downloadFile(downloadUrl);
    }
}
