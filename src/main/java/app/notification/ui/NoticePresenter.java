/*
 * Loads, syncs and deletes notices for NotificationView, running storage and network work on
 * RxJava io threads and delivering results on the main thread. buildNoticeList reads one of five
 * filtered lists plus the work-notice summary group from NoticeRepository, then merges and sorts
 * them. loadNoticeList delivers that merged list to the view. loadNoticeCounts uses the unfiltered
 * list's first item and the summary group as base times for two server fetches, saves both
 * responses and then signals the view. Every subscription goes into the base presenter's
 * disposables, and loadDisposable also lets a new sync cancel a running one.
 */
package app.notification.ui;

import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.common.EPConfigCache;
import com.telrolia.module_notification.api.bean.DeleteNoticeBean;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import app.common.AppGlobals;
import log.Logger;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;
import config.ApiUrls;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticePresenter extends BasePresenter<NotificationView, NoticeRepository> {

    /**
     * Holds the running sync so the next loadNoticeCounts call can dispose of it before starting
     * again.
     */
    public Disposable loadDisposable;

    /**
     * Returns true only when a cached config exists and its delete flag is set; with no cached
     * config, deletion stays disabled.
     */
    public boolean isDeleteNoticeEnabled() {
        EPConfigBean cacheConfig = EPConfigCache.INSTANCE.loadConfig();
        if (cacheConfig != null) {
            return cacheConfig.getDelInform();
        }
        return false;
    }

    @Override
    public NoticeRepository createModel() {
        return new NoticeRepository();
    }

    /**
     * Index 0 is all, 1 read, 2 unread, 3 unconfirmed and 4 sent. Any other index yields a null
     * list, so the result holds only the summary group, if there is one.
     */
    public final NoticeListResult buildNoticeList(int index) {
        NoticeListResult result = new NoticeListResult();
        List allSortedList = new ArrayList<>();
        List<NoticeItem> list = null;
        if (index == 0) {
            list = dataModel.queryAllNotices();
        } else if (index == 1) {
            list = dataModel.queryReadNotices();
        } else if (index == 2) {
            list = dataModel.queryUnreadNotices();
        } else if (index == 3) {
            list = dataModel.queryUnconfirmedNotices();
        } else if (index == 4) {
            list = dataModel.querySentNotices();
        }
        if (list == null || list.size() == 0) {
            result.firstItem = null;
        } else {
            // firstItem is the first row as the query returned it, taken before the merged list is
            // sorted; fetchNotices uses its time as the sync base.
            NoticeItem firstItem = list.get(0);
            result.firstItem = firstItem;
        }
        if (list != null) {
            allSortedList.addAll(list);
        }

        NoticeGroup summaryGroup = dataModel.queryWorkNoticeSummary();
        // The summary group goes into the same list as the notice items, which is why the list is
        // untyped. For example, 3 items plus a group give 4 sorted entries.
        if (summaryGroup != null) {
            allSortedList.add(summaryGroup);
        }
        // 对通知列表进行排序
        Collections.sort(allSortedList, new NoticeTimeComparator());
        result.items = allSortedList;
        result.group = summaryGroup;
        return result;
    }

    public String currentUserId() {
        return ApiUrls.getUserId();
    }

    /**
     * Runs two independent streams. The server delete result is only logged, while the local
     * delete alone decides what the view shows, without waiting for the server.
     */
    public void deleteNoticeAndReload(NoticeItem item) {
        Disposable deleteD = dataModel.deleteNotice(item)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<DeleteNoticeBean>() {
                    @Override
                    public void accept(DeleteNoticeBean data) throws Exception {
                        Logger.info("删除通知结果:" + data.getData().getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.info("删除通知失败！");
                    }
                });
        Disposable d = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                boolean result = dataModel.deleteLocalNotice(item);
                emitter.onNext(result);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // True means a local row was deleted and the item can leave the adapter.
                        // False shows the fragment's showDeleteFailed toast instead.
                        if (success) {
                            view.showDeleteResult(item);
                        } else {
                            view.showDeleteFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        disposables.add(deleteD);
        disposables.add(d);
    }


    /**
     * Each call adds a new subscription and leaves earlier loads running. An empty result shows
     * the empty view, and the adapter gets the list in both cases.
     */
    public void loadNoticeList(int index) {
        Disposable d = Flowable.create(new FlowableOnSubscribe<NoticeListResult>() {
            @Override
            public void subscribe(FlowableEmitter<NoticeListResult> emitter) throws Exception {
                NoticeListResult result = buildNoticeList(index);
                emitter.onNext(result);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeListResult>() {
                    @Override
                    public void accept(NoticeListResult result) throws Exception {
                        if (result.items.size() == 0) {
                            view.showEmptyView();
                        } else {
                            view.hideEmptyView();
                        }
                        view.showNotifications(result.items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(d);
    }

    public void loadNoticeCounts() {
        // Disposes of an unfinished sync so overlapping pulls do not both fetch and save.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        loadDisposable = Flowable.create(new FlowableOnSubscribe<NoticeListResult>() {
            @Override
            public void subscribe(FlowableEmitter<NoticeListResult> emitter) throws Exception {
                // Index 0 is used no matter which filter is selected, so the base times always
                // come from the unfiltered list.
                NoticeListResult result = buildNoticeList(0);
                emitter.onNext(result);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<NoticeListResult, Publisher<Object>>() {
                    @Override
                    public Publisher<Object> apply(NoticeListResult noticeListResult) throws Exception {

                        // Each fetch error is replaced by an empty bean so the zip still fires.
                        // The save methods return early when a bean's data is null or empty, so a
                        // failed side saves nothing.
                        Flowable<NoticeBean> getNoticeFlowable = dataModel.fetchNotices(noticeListResult.firstItem)
                                .subscribeOn(Schedulers.io())
                                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                                .onErrorResumeNext(Flowable.just(new NoticeBean()))
                                .observeOn(Schedulers.io());

                        Flowable<WorkNoticeBean> getWorkNoticeFlowable = dataModel.fetchWorkNotices(noticeListResult.group)
                                .subscribeOn(Schedulers.io())
                                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                                .onErrorResumeNext(Flowable.just(new WorkNoticeBean()))
                                .observeOn(Schedulers.io());

                        // The zip waits for both responses and then saves both on an io thread;
                        // the empty string it returns only signals that the saves finished.
                        return Flowable.zip(getNoticeFlowable, getWorkNoticeFlowable, new BiFunction<NoticeBean, WorkNoticeBean, Object>() {
                            @Override
                            public Object apply(NoticeBean noticeBean, WorkNoticeBean workNoticeBean) throws Exception {
                                dataModel.saveNotices(noticeBean);
                                dataModel.saveWorkNotices(workNoticeBean);
                                return "";
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                }).share()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object noticeBean) throws Exception {
                        // The order matters: the list is reloaded from the saved rows, the badge
                        // is updated, the pull animation ends, the list is reloaded again and the
                        // offline view is hidden.
                        view.showRefreshing();
                        view.postBadgeUpdate();
                        view.hideRefreshing();
                        view.hideLoading();
                        view.hideOfflineView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Service errors show the container's progress view through showOfflineView.
                        // Other errors hide it through hideOfflineView.
                        view.finishRefreshFailed();
                        throwable.printStackTrace();
                        if (ErrorHandler.isServiceError(throwable)) {
                            view.showOfflineView();
                        } else {
                            view.hideOfflineView();
                        }
                    }
                });


        disposables.add(loadDisposable);
    }

    /**
     * Carries the merged, sorted list plus the two sync bases: firstItem for notices and group for
     * work notices.
     */
    public class NoticeListResult {
        public NoticeItem firstItem;
        public List items;
        public NoticeGroup group;
    }
}
