/*
 * Drives sending a notice. submitNotice first checks that at least one receiver was chosen. It
 * then runs one Rx chain that compresses the chosen images on an io thread, uploads them through
 * NoticeModel, checks the upload result and posts the notice, switching to the main thread for
 * each NoticeView call. The disposable field holds that chain, so a submit while one is running is
 * ignored and disposeRequest can cancel it. As the model's progress listener, the presenter turns
 * upload byte counts into a percentage for the view.
 */
package notice;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.download.DownloadProgressListener;
import compress.ImageCompressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.BasePresenter;

import app.common.AppGlobals;

import app.network3.ErrorHandler;

import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeSend;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import app.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticePresenter extends BasePresenter<NoticeView, NoticeModel> implements DownloadProgressListener {
    /**
     * Holds the current send chain; once it has finished or been disposed, the next submit is let
     * through.
     */
    public Disposable disposable;

    @Override
    public void onProgress(long bytesWritten, long contentLength, boolean done) {
        // Gives an integer percent. For 512 of 2048 bytes this is 51200 / 2048 = 25; multiplying
        // before dividing keeps integer division from rounding every partial upload down to 0.
        view.updateUploadProgress((int) ((bytesWritten * 100) / contentLength), done);
    }

    /**
     * Disposing stops the remaining steps, so neither the success nor the error view callbacks run
     * afterwards.
     */
    public void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public NoticeModel createModel() {
        return new NoticeModel();
    }

    public void submitNotice(AppCompatActivity activity, String title, String content,
                             List<String> filePaths, JSONObject receiver, boolean needReceipt, boolean needMsg) {
        JSONArray newGroups = null;
        JSONArray newDepartments = null;
        JSONArray newUsers = null;

        if (receiver != null) {
            newGroups = receiver.optJSONArray("groupChoiceDataList");
            newDepartments = receiver.optJSONArray("departmentList");
            newUsers = receiver.optJSONArray("userList");
        } else {
            view.showNoReceiverTip();
            return;
        }

        // A receiver object counts as empty unless groups, departments or users has an entry. For
        // example, {userList:[]} only shows the tip and starts nothing.
        if (newGroups == null || newGroups.length() == 0) {
            if (newDepartments == null || newDepartments.length() == 0) {
                if (newUsers == null || newUsers.length() == 0) {
                    view.showNoReceiverTip();
                    return;
                }
            }
        }
        // Ignores a second submit, such as a double tap, while the first send is still in flight.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = Flowable.create(new FlowableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<String>> emitter) throws Exception {
                        // subscribeOn the main thread below makes this view call run there. A null
                        // path list is passed on as an empty list, so later steps need no null
                        // check.
                        view.showLoading();
                        if (filePaths == null) {
                            emitter.onNext(new ArrayList<String>());
                            emitter.onComplete();
                            return;
                        }
                        emitter.onNext(filePaths);
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.DROP)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> filePaths) throws Exception {
                        // Compression runs on an io thread into the external cache directory,
                        // which is created if absent. Only non-empty paths to existing files reach
                        // the compressor, and a null compressor result becomes an empty list.
                        File picCacheDirFile = AppGlobals.getApplication().getExternalCacheDir();
                        if (!picCacheDirFile.exists()) {
                            picCacheDirFile.mkdirs();
                        }
                        ImageCompressor compressor = ImageCompressor.with(activity).ignoreBy(100)
                                .setTargetDir(picCacheDirFile.getAbsolutePath());
                        for (String path : filePaths) {
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                compressor.source(path);
                            }
                        }
                        List<String> results = compressor.get();
                        if (null != results) {
                            return results;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> files) throws Exception {
                        // Back on the main thread, the loading indicator is swapped for the upload
                        // dialog before any upload begins.
                        view.hideLoading();
                        view.showDialog();
                        return files;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<String>, Publisher<FileUpload>>() {
                    @Override
                    public Publisher<FileUpload> apply(List<String> files) throws Exception {
                        // With no files, no upload request is made. A new FileUpload marked
                        // successful is passed on instead, so buildAttachments later yields an
                        // empty attas array.
                        if (files.size() == 0) {

                            FileUpload fileUpload = new FileUpload();
                            fileUpload.setSuccess(true);
                            return Flowable.just(fileUpload);
                        }
                        return dataModel.uploadFiles(files, NoticePresenter.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<FileUpload, FileUpload>() {
                    @Override
                    public FileUpload apply(FileUpload fileUpload) throws Exception {
                        // An upload the server reports as failed becomes an ApiException, which
                        // sends the chain to the error consumer without posting the notice.
                        if (!fileUpload.isSuccess()) {
                            throw new ApiException("附件上报失败！");
                        }
                        return fileUpload;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<FileUpload, Publisher<NoticeSend>>() {
                    @Override
                    public Publisher<NoticeSend> apply(FileUpload fileUpload) throws Exception {
                        return dataModel.sendNotice(title, content, fileUpload, receiver, needReceipt, needMsg);
                    }
                })
                .compose(ErrorHandler.createBaseBeanTransformer(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeSend>() {
                               @Override
                               public void accept(NoticeSend noticeSend) throws Exception {
                                   // Both the success and error consumers close the dialog and the
                                   // loading indicator, so neither outcome leaves them showing.
                                   view.dismissDialog();
                                   view.hideLoading();
                                   view.onSendSuccess();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.dismissDialog();
                                view.hideLoading();
                                view.onSendError();
                            }
                        });
        // Adding the chain to the base presenter's disposables means whatever clears that
        // collection also cancels this send.
        disposables.add(disposable);
    }


}
