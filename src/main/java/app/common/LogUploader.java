/*
 * Packs the "logger" entry from external Downloads and the app's database directory into a zip
 * named by day, then either opens the system share sheet for it or uploads it as a multipart file.
 * Both flows build the archive inside Flowable.create on the io scheduler and pass the zip File to
 * flatMap, which runs the second stage. The boolean under "waitingUploadLogger" in KeyValueStore
 * is read and removed separately from these flows. Both flows share one SimpleDateFormat held by
 * the singleton.
 */
package app.common;

import android.os.Environment;

import app.network2.ApiService;
import app.network2.ConfigClient;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import zip.ZipWriter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storage.KeyValueStore;

public class LogUploader {
    /**
     * Gives the yyyy_MM_dd day stamp used in archive names, so a second archive made on the same
     * day replaces the first one.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);

    /**
     * Holder idiom: class loading creates the instance once, on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final LogUploader instance = new LogUploader();
    }

    public static LogUploader getInstance() {
        return SingletonHolder.instance;
    }

    public boolean hasWaitingUpload() {
        // Returns false when the key has never been written.
        return KeyValueStore.getBoolean("waitingUploadLogger", Boolean.FALSE).booleanValue();
    }

    public void clearWaitingFlag() {
        KeyValueStore.remove("waitingUploadLogger");
    }

    public Flowable<Boolean> zipAndShareLogs() {
        return Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Exception {
                File logFile = new File(AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "logger");
                // The name is the login phone, a fixed marker and today's stamp, so a second run
                // on the same day reaches the same path and deletes the old file first.
                File zipFile = new File(AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AccountHelper.getLoginPhone() + "_inspectLog_" + dateFormat.format(new Date()) + ".zip");
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                // The folder of the first listed database stands for the folder of all databases.
                // With no databases it stays null and is skipped.
                String[] names = AppGlobals.getApplication().databaseList();
                File databaseDir = null;
                if (names.length > 0) {
                    databaseDir = AppGlobals.getApplication().getDatabasePath(names[0]).getParentFile();
                }
                ZipWriter zipWriter = new ZipWriter(zipFile);
                // Each add and the close swallow their own exceptions, so a missing log file or
                // database folder still produces a zip, possibly partial, which is then emitted.
                try {
                    zipWriter.addFile(logFile);
                } catch (Exception ex) {
                }
                if (databaseDir != null) {
                    try {
                        zipWriter.addFile(databaseDir);
                    } catch (Exception ex) {

                    }
                }
                try {
                    zipWriter.close();
                } catch (Exception ex) {

                }
                emitter.onNext(zipFile);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<File, Flowable<Boolean>>() {
                    @Override
                    public Flowable<Boolean> apply(File zipFile) throws Exception {
                        // Sharing runs on the io thread that built the zip, with the application
                        // context. The authority is the package name plus ".fileprovider" and has
                        // to match the FileProvider declared for the app. TRUE is emitted even
                        // when ShareHelper returns early or catches a failure.
                        ShareHelper.shareFile(AppGlobals.getApplication(), AppGlobals.getApplication().getPackageName() + ".fileprovider", zipFile.getAbsolutePath());
                        return Flowable.just(Boolean.TRUE);
                    }
                });
    }

    public Flowable<BaseHttpBean> uploadLogFile() {
        return Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Exception {
                File logFile = new File(AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "logger");
                // This differs from the shared archive's name only by the AppConfig.appCode
                // prefix.
                File zipFile = new File(AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AppConfig.appCode + "_" + AccountHelper.getLoginPhone() + "_inspectLog_" + dateFormat.format(new Date()) + ".zip");
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                String[] names = AppGlobals.getApplication().databaseList();
                File databaseDir = null;
                if (names.length > 0) {
                    databaseDir = AppGlobals.getApplication().getDatabasePath(names[0]).getParentFile();
                }
                ZipWriter zipWriter = new ZipWriter(zipFile);
                try {
                    zipWriter.addFile(logFile);
                } catch (Exception ex) {
                }
                if (databaseDir != null) {
                    try {
                        zipWriter.addFile(databaseDir);
                    } catch (Exception ex) {

                    }
                }
                try {
                    zipWriter.close();
                } catch (Exception ex) {

                }
                emitter.onNext(zipFile);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<File, Flowable<BaseHttpBean>>() {
                    @Override
                    public Flowable<BaseHttpBean> apply(File logFile) throws Exception {
                        // The zip is sent in the form field "file" under its own name, with the
                        // multipart/form-data media type set on the file part.
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",
                                logFile.getName(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), new File(logFile.getAbsolutePath())));
                        // The flow emits whatever the upload endpoint returns through the
                        // ApiService created by ConfigClient.
                        return ConfigClient.getInstance().create(ApiService.class)
                                .uploadMultipart("https://appconfig.example/app/ebu/api/v3/logfile/upload", filePart);
                    }
                });
    }
}
