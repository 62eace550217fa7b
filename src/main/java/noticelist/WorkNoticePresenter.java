/*
 * loadNotices runs one chain on an io thread: read the newest notice group kept for the current
 * org and user, fetch what the server has after it, save that, then read back the whole kept list
 * for the view on the main thread. Any failure along the way, including a server answer that is
 * not a success, ends in showStored, which shows the kept list and reports the failed sync. Both
 * subscriptions go into disposables.
 */
package noticelist;

import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import java.util.List;

import app.database.dao.NoticeRepository;
import app.database.entity.NoticeGroup;
import app.mvp.BasePresenter;
import config.ApiUrls;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the work notices: fetches those newer than the newest one kept offline, keeps them, then
 * shows every work notice kept for the user (newest first).
 */
public class WorkNoticePresenter extends BasePresenter<WorkNoticeView, app.notification.ui.NoticeRepository> {

    @Override
    public app.notification.ui.NoticeRepository createModel() {
        return new app.notification.ui.NoticeRepository();
    }

    public void loadNotices() {
        Disposable d = Flowable.fromCallable(() -> {
                    NoticeGroup newest = NoticeRepository.findFirstByUser(ApiUrls.getOrgId(), ApiUrls.getUserId());
                    // RxJava does not allow a null result from fromCallable, so with nothing kept
                    // yet an empty NoticeGroup is passed on instead.
                    return newest == null ? new NoticeGroup() : newest;
                })
                .flatMap(newest -> dataModel.fetchWorkNotices(newest))
                .map(bean -> {
                    if (!bean.isSuccess()) {
                        // Throwing here turns a failed server answer into an error, so the chain
                        // takes the fallback path rather than showing the kept list as synced; the
                        // text is only printed.
                        throw new IllegalStateException(bean.getError() == null ? "" : bean.getError().getErrorText());
                    }
                    dataModel.saveWorkNotices(bean);
                    // Read back after the save, so the list holds the notices kept earlier as well
                    // as those just fetched.
                    return stored();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notices -> {
                    view.showNotices(notices);
                    view.onSyncSucceeded();
                }, throwable -> {
                    throwable.printStackTrace();
                    showStored();
                });
        disposables.add(d);
    }

    private static List<NoticeGroup> stored() {
        return NoticeRepository.findAllByUser(ApiUrls.getOrgId(), ApiUrls.getUserId());
    }

    private void showStored() {
        disposables.add(Flowable.fromCallable(WorkNoticePresenter::stored)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notices -> {
                    view.showNotices(notices);
                    view.onSyncFailed();
                }, Throwable::printStackTrace));
    }
}
