/*
 * Starts a file download for a URL in one of two ways, picked by isDownloadManagerEnabled. When
 * the system download provider package is enabled, the URL is queued with DownloadManager.
 * Otherwise a VIEW intent hands the URL to whatever activity handles it, such as a browser.
 */
package app.download;

import utils.ApkInstaller;
import app.util.FileUtils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

public class DownloadHelper {

    /**
     * Any of the three disabled states of the download provider counts as unavailable, while every
     * other state, including the default one, counts as enabled. Any exception from the lookup,
     * such as the package not being installed, also gives false, so startDownloadOrBrowse falls
     * back to the intent path.
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            final int download_provider_disabled_state =
                    context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");

            if (download_provider_disabled_state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    download_provider_disabled_state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    download_provider_disabled_state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 如果系统有下载服务即调用系统下载, 否则尝试打开系统浏览器进行下载
     */
    public static void startDownloadOrBrowse(Context context, String url) {
        if (isDownloadManagerEnabled(context)) {
            enqueueDownload(context, url);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Callers pass the application context, which can only start an activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void enqueueDownload(Context context, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 允许媒体扫描器扫描下载的文件
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 设置可以用计费网络进行流量的传输
        request.setAllowedOverMetered(true);
        // 设置可以在下载界面进行查看
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        // 推测下载文件的名称
        String fileName = URLUtil.guessFileName(url, FileUtils.getContentDisposition(url), ApkInstaller.getMimeType(url));
        // Saves into the app-specific external Downloads directory. The file name is guessed from
        // the URL, the content-disposition value and the MIME type found for the URL.
        request.setDestinationInExternalFilesDir(context,
                Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept, so progress and completion show only in the
        // notification and Downloads UI set up above.
        downloadManager.enqueue(request);
    }
}
