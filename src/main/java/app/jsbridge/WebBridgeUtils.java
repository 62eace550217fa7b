/*
 * Supplies helpers shared by the web bridge classes: JSON result envelopes, mapping of requested
 * media source types to display strings, account details, and opening or installing another app.
 * openThirdPartyApp opens an installed package through its scheme URL with account query
 * parameters, or falls back to the package's launch intent. When the package is missing, it calls
 * downloadAndShare instead. That method keeps the active download in the static downloadDisposable
 * and disposes any earlier one first, so both cancelDownload and a new download stop the previous
 * transfer. The finished file goes to ApkInstaller on the main thread.
 */
package app.jsbridge;

import app.util.FileUtils;
import utils.ApkInstaller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import app.common.AppGlobals;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.network3.ErrorHandler;

import app.download.DownloadProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeUtils {
  /**
   * Holds the download most recently started by downloadAndShare; it is replaced on each new
   * download and disposed by cancelDownload.
   */
  public static io.reactivex.disposables.Disposable downloadDisposable;

  /**
   * Failure envelope: {"status":"failed","desc":msg}.
   */
  public static JSONObject errorResult(String msg) {
    JSONObject result = new JSONObject();
    try {
      result.put("status", "failed");
      result.put("desc", msg);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Success envelope: {"status":"success","data":data}; JSONObject.put with null removes the key,
   * so null data leaves "data" out.
   */
  public static JSONObject successResult(Object data) {
    JSONObject result = new JSONObject();
    try {
      result.put("status", "success");
      result.put("data", data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Unknown entries are skipped and order is kept; for example, ["album","pdf","takephoto"] gives
   * the album label and then the take-photo label; a missing or empty array gives an empty array.
   */
  public static String[] parseSourceTypes(JSONObject json) {
    JSONArray sourceTypeArray = json.optJSONArray("sourceType");
    if (sourceTypeArray == null || sourceTypeArray.length() == 0) return new String[] {};
    List<String> sourceTypes = new ArrayList<>();
    for (int i = 0, size = sourceTypeArray.length(); i < size; i++) {
      String sourceType = sourceTypeArray.optString(i);
      switch (sourceType) {
        case "takephoto":
          sourceTypes.add(AppGlobals.getApplication().getString(R.string.source_type_take_photo));
          break;
        case "album":
          sourceTypes.add(AppGlobals.getApplication().getString(R.string.source_type_album));
          break;
        case "videorecord":
          sourceTypes.add(AppGlobals.getApplication().getString(R.string.source_type_video_record));
          break;
      }
    }
    return sourceTypes.toArray(new String[] {});
  }

  /**
   * The selected organization is held as JSON text; any failure to read or parse it yields ""
   * instead of an exception.
   */
  public static String getSysId() {
    IAccountProvider accountProvider = AppGlobals.getAccountProvider();
    String sysId = "";
    try {
      sysId = new JSONObject(accountProvider.getSelectedOrg()).optString("sysId");
    } catch (Exception e) {

    }
    return sysId;
  }

  public static String getUserId() {
    IAccountProvider accountProvider = AppGlobals.getAccountProvider();
    String userId = "";
    try {
      userId = new JSONObject(accountProvider.getSelectedOrg()).optString("userId");
    } catch (Exception e) {

    }
    return userId;
  }

  /**
   * Any exception from the provider or from unscrambleNumber results in "".
   */
  public static String getLoginPhone() {
    try {
      return AppGlobals.unscrambleNumber(AppGlobals.getAccountProvider().getLoginPhone());
    } catch (Exception e) {
      return "";
    }
  }

  public static void openThirdPartyApp(String packageName, final String apkUrl, String schemeUrl,
      final DownloadProgressListener downloaderListener) {
    // Both a package name and an APK URL are required, even when the app is already installed.
    if (TextUtils.isEmpty(packageName)) return;
    if (TextUtils.isEmpty(apkUrl)) return;
    boolean installed = ApkInstaller.isAppInstalled(AppGlobals.getApplication(), packageName);
    if (installed) {
      Intent intent = new Intent();
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
      // context rather than from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // If schemeUrl cannot be parsed, the error is only logged and the intent is left without
      // data.
      try {
        Uri.Builder builder = Uri.parse(schemeUrl).buildUpon();
        builder.appendQueryParameter("user", getLoginPhone());
        builder.appendQueryParameter("userId", getUserId());
        builder.appendQueryParameter("sysId", getSysId());
        Uri url = builder.build();
        intent.setData(url);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The scheme intent is used only when a schemeUrl was given and some activity can handle it;
      // otherwise the package's own launch intent is started.
      if (!TextUtils.isEmpty(schemeUrl) && ApkInstaller.canHandleIntent(
          AppGlobals.getApplication(), intent)) {
        AppGlobals.getApplication().startActivity(intent);
      } else {
        Intent launchIntent = AppGlobals.getApplication()
                                   .getPackageManager()
                                   .getLaunchIntentForPackage(packageName);
        AppGlobals.getApplication().startActivity(launchIntent);
      }
    } else {
      downloadAndShare(apkUrl, packageName, downloaderListener);
    }
  }

  public static void cancelDownload() {
    if (downloadDisposable != null) {
      downloadDisposable.dispose();
    }
  }

  /**
   * Asks the media scanner to index the file so that media apps can list it; the context only
   * sends the broadcast.
   */
  public static void scanMediaFile(final File photo, final Context context) {
    Intent mediaScanIntent = new Intent();
    mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(photo);
    mediaScanIntent.setData(contentUri);
    context.sendBroadcast(mediaScanIntent);
  }

  public static void downloadAndShare(String apkAddress, final String packageName,
      final DownloadProgressListener downloadProgressListener) {
    // The local file name is the URL's name without its suffix plus that suffix, placed in the app
    // download directory.
    final File destFile = new File(AppGlobals.getDownloadDir(),
        FileUtils.getFileNameWithoutSuffix(apkAddress) + FileUtils.getFileSuffix(apkAddress));
    // A running download is disposed first, so its result never reaches the installer.
    if (downloadDisposable != null) {
      downloadDisposable.dispose();
      downloadDisposable = null;
    }
    // The request runs on the io scheduler, errors pass through the toast transformer, the body is
    // written on the computation scheduler, and installation runs on the main thread.
    downloadDisposable =
        ApiClient.getInstance()
                 .createWithProgress(downloadProgressListener, ApiService.class)
                 .downloadFile(apkAddress)
                 .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                 .compose(ErrorHandler.<okhttp3.ResponseBody>createToastTransformer(AppGlobals.getApplication()))
                 .observeOn(io.reactivex.schedulers.Schedulers.computation())
                 .map(new io.reactivex.functions.Function<okhttp3.ResponseBody, File>() {
                   @Override public File apply(okhttp3.ResponseBody body) throws Exception {
                     // 避免重复下载
                     if (destFile.exists() && destFile.length() == body.contentLength()) {
                       return destFile;
                     }
                     // A write failure is only logged; the path is returned either way and passed
                     // on to the installer.
                     try {
                       FileUtils.writeToFile(body.byteStream(), destFile);
                     } catch (Exception e) {
                       e.printStackTrace();
                     }
                     return destFile;
                   }
                 })
                 .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                 .onTerminateDetach()
                 .subscribe(new io.reactivex.functions.Consumer<File>() {
                   @Override public void accept(File file) throws Exception {
                     // The authority is the app's package name plus ".fileprovider", which has to
                     // match a FileProvider declared by the app.
                     ApkInstaller.installApk(AppGlobals.getApplication(), packageName,
                         AppGlobals.getApplication().getPackageName() + ".fileprovider",
                         file.getAbsolutePath());
                   }
                 }, new io.reactivex.functions.Consumer<Throwable>() {
                   // Errors end the stream and are only logged, with no retry.
                   @Override public void accept(Throwable e) throws Exception {
                     e.printStackTrace();
                   }
                 });
  }
}
