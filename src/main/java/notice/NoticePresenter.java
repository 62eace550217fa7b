package notice;

import H8.e_2;
import H8.f_2;

import app.download.DownloadProgressListener;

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

/**
 * Runs the send flow: compress images, upload them, then post the notice. Also reports upload
 * progress to the view.
 */
public class NoticePresenter extends BasePresenter<NoticeView, NoticeModel> implements DownloadProgressListener {
    public F8.b_2 disposable;

    @Override
    public void updateProgress(long bytesWritten, long contentLength, boolean done) {
        // Multiplying before dividing keeps precision, e.g. 512 of 2048 bytes gives 25.
        // contentLength must be non-zero, or the long division throws ArithmeticException.
        view.updateUploadProgress((int) ((bytesWritten * 100) / contentLength), done);
    }

    /**
     * Does nothing when no request exists or it has already finished or been disposed.
     */
    public void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public NoticeModel createPresenter() {
        return new NoticeModel();
    }

    /**
     * Requires a receiver with at least one non-empty group, department or user list. Otherwise it
     * shows the no-receiver tip and sends nothing.
     */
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

        if (newGroups == null || newGroups.length() == 0) {
            if (newDepartments == null || newDepartments.length() == 0) {
                if (newUsers == null || newUsers.length() == 0) {
                    view.showNoReceiverTip();
                    return;
                }
            }
        }
        // Only one send runs at a time. A call made while one is in flight is ignored.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // Emits a single list. Null paths become an empty list, so later steps need no null check.
        disposable = Flowable.create(new FlowableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<String>> emitter) throws Exception {
                        view.showLoading();
                        if (filePaths == null) {
                            emitter.onNext(new ArrayList<String>());
                            return;
                        }
                        emitter.onNext(filePaths);
                    }
                }, BackpressureStrategy.DROP)
                .subscribeOn(E8.a_2.a())
                .observeOn(Y8.a_2.b())
                .map(new f_2<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> filePaths) throws Exception {
                        // Compressed files are written to the external cache directory, which is
                        // created if absent.
                        File picCacheDirFile = AppGlobals.getApplication().getExternalCacheDir();
                        if (!picCacheDirFile.exists()) {
                            picCacheDirFile.mkdirs();
                        }
                        List<String> results = X9.f_2.n(activity)
                                .r(filePaths)
                                .u(true)
                                .j(new X9.b_2() {
                                    @Override
                                    public boolean a(String path) {
                                        // Only non-empty paths of existing files pass.
                                        return !TextUtils.isEmpty(path) && new File(path).exists();
                                    }
                                })
                                .m(100)
                                .v(picCacheDirFile.getAbsolutePath())
                                .l();
                        // A null result becomes an empty list, which later means there is nothing
                        // to upload.
                        if (null != results) {
                            return results;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                .observeOn(E8.a_2.a())
                .map(new f_2<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> files) throws Exception {
                        // The dialog shown here is dismissed in both the success and the error
                        // callback.
                        view.hideLoading();
                        view.showDialog();
                        return files;
                    }
                })
                .observeOn(Y8.a_2.b())
                .flatMap(new f_2<List<String>, S9.a_2<FileUpload>>() {
                    @Override
                    public S9.a_2<FileUpload> apply(List<String> files) throws Exception {
                        // With no files, a successful empty FileUpload is used, so the notice is
                        // sent with an empty attachment list.
                        if (files.size() == 0) {

                            FileUpload fileUpload = new FileUpload();
                            fileUpload.setSuccess(true);
                            return Flowable.just(fileUpload);
                        }
                        return presenter.uploadFiles(files, NoticePresenter.this);
                    }
                })
                .observeOn(E8.a_2.a())
                .map(new f_2<FileUpload, FileUpload>() {
                    @Override
                    public FileUpload apply(FileUpload fileUpload) throws Exception {
                        // An upload that reports failure ends the chain in the error callback, and
                        // no notice is posted.
                        if (!fileUpload.isSuccess()) {
                            throw new ApiException("附件上报失败！");
                        }
                        return fileUpload;
                    }
                })
                .observeOn(Y8.a_2.b())
                .flatMap(new f_2<FileUpload, S9.a_2<NoticeSend>>() {
                    @Override
                    public S9.a_2<NoticeSend> apply(FileUpload fileUpload) throws Exception {
                        return presenter.sendNotice(title, content, fileUpload, receiver, needReceipt, needMsg);
                    }
                })
                .compose(ErrorHandler.createBaseBeanTransformer(activity))
                .observeOn(E8.a_2.a())
                .subscribe(new e_2<NoticeSend>() {
                               @Override
                               public void accept(NoticeSend noticeSendBeanKt) throws Exception {
                                   view.dismissDialog();
                                   view.hideLoading();
                                   view.onSendSuccess();
                               }
                           },
                        new e_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.dismissDialog();
                                view.hideLoading();
                                view.onSendError();
                            }
                        });
        disposables.b(disposable);
    }


}
