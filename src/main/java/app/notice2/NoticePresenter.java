/*
 * Drives the notice screen: loads a notice from the local store or, failing that, from the server,
 * then shows it with its read counts, marks it read and sends confirmations. Database and network
 * work runs on io threads through the NoticeRepository held in dataModel, and view callbacks for
 * results are delivered on the main thread. loadNotice uses the current user and the notice's
 * flags to decide between showing counts, refreshed by loadReceiptCounts, and showing the confirm
 * button. Every subscription except the one in markReadDelayed is added to disposables.
 */
package app.notice2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.reactivestreams.Publisher;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.common.EPConfigCache;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.concurrent.TimeUnit;

import config.ApiUrls;

import app.database.entity.NoticeItem;

/**
 * The field dataModel holds the NoticeRepository made by createModel.
 */
public class NoticePresenter extends BasePresenter<NoticeView, NoticeRepository> {
    /**
     * Carries the local notice, and the server detail when no notice was stored, from the fetch
     * steps to the step that builds and saves the item.
     */
    public class LoadResult {
        public NoticeItem notice;
        public NoticeDetail detail;
    }

    @Override
    public NoticeRepository createModel() {
        return new NoticeRepository();
    }

    /**
     * Shows loading, then resolves the notice in three steps on io threads: a local lookup, the
     * server detail if nothing is stored, then building and saving a local item from that detail.
     * The result reaches the main thread once, and the error path only hides loading, so a failed
     * load leaves the view without a notice.
     */
    public void loadNotice(String noticeId) {
        view.showLoading();
        // Emits the single local lookup result and never completes; an exception thrown by the
        // lookup is delivered as an error instead.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<LoadResult>() {
            @Override
            public void subscribe(FlowableEmitter<LoadResult> emitter) throws Exception {
                NoticeItem noticeItem = dataModel.getLocalNotice(noticeId);
                LoadResult loadResult = new LoadResult();
                loadResult.notice = noticeItem;
                emitter.onNext(loadResult);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<LoadResult, Publisher<LoadResult>>() {
                    @Override
                    public Publisher<LoadResult> apply(LoadResult loadResult) throws Exception {
                        // The network call is made only on a local miss, so a stored notice is
                        // shown without any request.
                        if (loadResult.notice == null) {
                            loadResult.detail = dataModel.getNoticeDetail(noticeId);
                        }
                        return Flowable.just(loadResult);
                    }
                })
                .compose(ErrorHandler.createToastTransformer(AppGlobals.getApplication()))
                .observeOn(Schedulers.io())
                .map(new Function<LoadResult, NoticeItem>() {
                    @Override
                    public NoticeItem apply(LoadResult loadResult) throws Exception {
                        if (loadResult.notice == null) {
                            // Built from the fetched detail and saved, so the next load for this
                            // id is served from the local store.
                            loadResult.notice = ApiUrls.createNoticeItem(noticeId, loadResult.detail);
                            dataModel.saveLocalNotice(loadResult.notice);
                        }
                        return loadResult.notice;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeItem>() {
                    @Override
                    public void accept(NoticeItem noticeItem) throws Exception {
                        view.hideLoading();
                        view.showNotice(noticeItem);
                        // When the current user id equals receiverId, read counts are shown at
                        // once from the stored values and then refreshed from the server;
                        // otherwise only a notice that requires confirmation and is not yet
                        // confirmed gets the confirm button.
                        if (ApiUrls.getUserId().equals(noticeItem.receiverId)) {
                            if (noticeItem.requiresConfirm) {
                                view.showUnread(noticeItem.readCount, noticeItem.allCount, true);
                                loadReceiptCounts(noticeItem.noticeId, true);
                            } else {
                                // Without confirmation, counts are shown only when a cached config
                                // exists and enables unread checking; a null config shows nothing.
                                EPConfigBean epConfigBean = EPConfigCache.INSTANCE.loadConfig();
                                if (epConfigBean != null && epConfigBean.getCheckUnreadEnable()) {
                                    view.showUnread(noticeItem.readCount, noticeItem.allCount, false);
                                    loadReceiptCounts(noticeItem.noticeId, false);
                                }
                            }
                        } else {
                            if (noticeItem.requiresConfirm && !noticeItem.confirmed) {
                                view.showConfirmButton();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * When the receipt API is supported, the server is told first, and the local record is then
     * deleted after either a success or a failure, so the server outcome never keeps the notice
     * stored. Otherwise the deletion starts at once.
     */
    public void markRead(final String noticeId) {
        if (dataModel.supportsReceiptApi()) {
            Disposable disposable = dataModel.readNotice(noticeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<BaseHttpBean>() {
                        @Override
                        public void accept(BaseHttpBean baseHttpBean) throws Exception {
                            markReadDelayed(noticeId);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            markReadDelayed(noticeId);
                        }
                    });
            disposables.add(disposable);
        } else {
            markReadDelayed(noticeId);
        }
    }

    /**
     * Deletes the local record about 100 ms later; delay moves the deletion onto the computation
     * scheduler, so it runs off the caller's thread. This subscription is not added to
     * disposables, so clearing them does not cancel a pending deletion.
     */
    public void markReadDelayed(final String noticeId) {
        Flowable.just(noticeId)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String noticeId) throws Exception {
                        dataModel.deleteLocal(noticeId);
                        return "";
                    }
                }).subscribe();
    }

    /**
     * Sends the confirmation and marks the local record deleted on an io thread, then on the main
     * thread reports success and hides loading; errors only hide loading.
     */
    public void confirmAndRefresh(final String noticeId) {
        view.showLoading();
        Disposable disposable = dataModel.confirmNotice(noticeId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<UpdateConfirmed, UpdateConfirmed>() {
                    @Override
                    public UpdateConfirmed apply(UpdateConfirmed updateConfirmed) throws Exception {
                        // This map sits before the error transformer, so the local record is
                        // marked for each response the server returns, before that transformer
                        // handles it.
                        dataModel.markLocalDeleted(noticeId);
                        return updateConfirmed;
                    }
                })
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateConfirmed>() {
                    @Override
                    public void accept(UpdateConfirmed updateConfirmed) throws Exception {
                        // Callback order: confirmed, then loading hidden, then confirm
                        // finished.
                        view.onConfirmed();
                        view.hideLoading();
                        view.onConfirmFinished();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Fetches receipt counts, stores them in the local record, reads that record back and shows
     * its counts, but only when the current user id equals the record's receiverId. Errors are
     * only printed, so the counts already on screen stay.
     */
    public final void loadReceiptCounts(final String noticeId, final boolean requiresConfirm) {
        Disposable disposable = dataModel.fetchReceipt(noticeId, requiresConfirm)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .observeOn(Schedulers.io())
                .map(new Function<Receipt, NoticeItem>() {
                    @Override
                    public NoticeItem apply(Receipt receipt) throws Exception {
                        dataModel.updateReceiptCounts(receipt, requiresConfirm);
                        // Reading back from the store shows the merged counts, including a stored
                        // total kept when the receipt reports none.
                        return dataModel.getLocalNotice(noticeId);
                    }
                })
                .filter(new Predicate<NoticeItem>() {
                    @Override
                    public boolean test(NoticeItem noticeItem) throws Exception {
                        if (ApiUrls.getUserId().equals(noticeItem.receiverId)) {
                            return true;
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeItem>() {
                    @Override
                    public void accept(NoticeItem noticeItem) throws Exception {
                        view.showUnread(noticeItem.readCount, noticeItem.allCount, requiresConfirm);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }
}
