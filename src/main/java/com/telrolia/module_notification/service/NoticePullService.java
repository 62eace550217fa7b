/*
 * An IntentService that runs two independent RxJava chains for each intent, one for notices and
 * one for work notices. Each chain reads a stored record for the current org and user and turns
 * its lastUpdateTime into an optional lastTime. It then calls NoticeApi at a URL that carries the
 * app version, saves the response in the local repository inside map, and posts refresh events
 * from the subscriber. Errors only print a stack trace. The subscriptions go into disposables,
 * which onHandleIntent creates anew for each intent and onDestroy disposes.
 */
package com.telrolia.module_notification.service;

import android.app.IntentService;
import android.content.Intent;

import app.notice.NoticeApi;

import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import config.ApiUrls;
import app.database.dao.NoticeRepository;
import app.database.dao.RecordRepository;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;
import app.common2.NamedStore;
import app.network2.ApiClient;
import app.util.DateFormatUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.Date;
import java.util.List;

/**
 * 用于拉取公告/通知
 */
public class NoticePullService extends IntentService {

    /**
     * Null until the first intent is handled, which is why onDestroy checks it.
     */
    public CompositeDisposable disposables;
    public NoticePullService() {
        super("NoticePullService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Created before the pulls, because each pull adds its subscription here.
        disposables = new CompositeDisposable();

        pullNotices();
        pullWorkNotices();
    }

    public final void pullNotices() {
        Disposable d = Flowable.create(new FlowableOnSubscribe<NoticeItem>() {
            @Override
            public void subscribe(FlowableEmitter<NoticeItem> emitter) throws Exception {
                // No scheduler is applied, so this lookup runs at subscribe time on the thread
                // that subscribes, the service's worker thread.
                NoticeItem item = RecordRepository.findFirstPending(
                        ApiUrls.getOrgCode(),
                        ApiUrls.getUserId()
                );
                // A missing record becomes an empty NoticeItem, so the chain still reaches the
                // request.
                if (item == null) {
                    item = new NoticeItem();
                }
                // Exactly one value is emitted, so flatMap starts exactly one request.
                emitter.onNext(item);
            }
        }, BackpressureStrategy.DROP)
                .flatMap(new Function<NoticeItem, Publisher<NoticeBean>>() {
                    @Override
                    public Publisher<NoticeBean> apply(NoticeItem noticeItem) throws Exception {
                        String lastTime = null;
                        // lastTime stays null when lastUpdateTime is 0; otherwise it is formatted
                        // down to milliseconds, with a literal T between the date and the time.
                        if (noticeItem.lastUpdateTime != 0)
                            lastTime = DateFormatUtils.format(new Date(noticeItem.lastUpdateTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");

                        String version = "" + AppGlobals.accountProvider.getEpAppVersion();
                        String loginPhone = AccountHelper.getLoginPhone();
                        // Below app version 3 the stored phone passes through unscrambleNumber,
                        // and from 3 up through scrambleNumber; both pull methods use the same
                        // rule.
                        if (AppGlobals.accountProvider.getEpAppVersion() < 3){
                            loginPhone = AppGlobals.unscrambleNumber(loginPhone);
                        }else {
                            loginPhone = AppGlobals.scrambleNumber(loginPhone);
                        }
                        // replace applies only to the literal path, before concatenation, so
                        // version 3 gives the base URL plus "/ecloud/api/v3/notice" and leaves the
                        // base URL as it is.
                        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice".replace("@", version);
                        return ApiClient.getInstance()
                                .create(NoticeApi.class)
                                .getNotices(url,
                                        AppConfig.appId,
                                        ApiUrls.getOrgCode(),
                                        loginPhone,
                                        lastTime);
                    }
                })
                .map(new Function<NoticeBean, NoticeBean>() {
                    @Override
                    public NoticeBean apply(NoticeBean noticeBean) throws Exception {
                        // Saving inside map means the records are stored before the subscriber
                        // posts its events.
                        saveNotices(noticeBean);
                        return noticeBean;
                    }
                })
                .subscribe(new Consumer<NoticeBean>() {
                    @Override
                    public void accept(NoticeBean noticeBean) throws Exception {
                        // Posts events for each response, including one whose data was empty and
                        // saved nothing.
                        broadcastRefresh(NoticePullService.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure in the lookup, the request or the save ends the chain with
                        // only a printed stack trace, and no events are posted.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(d);
    }

    public static void broadcastRefresh(NoticePullService noticePullService) {
        noticePullService.sendRefreshBroadcast();
    }

    public final void pullWorkNotices() {
        Disposable d = Flowable.create(new FlowableOnSubscribe<NoticeGroup>() {
            @Override
            public void subscribe(FlowableEmitter<NoticeGroup> emitter) throws Exception {
                NoticeGroup group = NoticeRepository.findFirstByUser(
                        ApiUrls.getOrgCode(),
                        ApiUrls.getUserId()
                );
                if (group == null) {
                    group = new NoticeGroup();
                }
                emitter.onNext(group);
            }
        }, BackpressureStrategy.DROP)
        .flatMap(new Function<NoticeGroup, Publisher<WorkNoticeBean>>() {
            @Override
            public Publisher<WorkNoticeBean> apply(NoticeGroup newestGroup) throws Exception {
                String lastTime = null;
                // Only a positive lastUpdateTime produces lastTime here, so a negative value sends
                // none, while the notice chain sends one for any value other than 0.
                if (newestGroup != null && newestGroup.lastUpdateTime > 0)
                    lastTime = DateFormatUtils.format(new Date(newestGroup.lastUpdateTime), "yyyy-MM-dd'T'HH:mm:ss.SSS");

                String version = "" + AppGlobals.accountProvider.getEpAppVersion();
                String loginPhone = AccountHelper.getLoginPhone();
                if (AppGlobals.accountProvider.getEpAppVersion() < 3){
                    loginPhone = AppGlobals.unscrambleNumber(loginPhone);
                }else {
                    loginPhone = AppGlobals.scrambleNumber(loginPhone);
                }
                // Same version substitution as above; version 3 gives
                // "/ecloud/api/v3/worknotice/list".
                String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/worknotice/list".replace("@", version);
                return ApiClient.getInstance()
                        .create(NoticeApi.class)
                        .getWorkNotices(url,
                                AppConfig.appId,
                                ApiUrls.getOrgCode(),
                                loginPhone,
                                lastTime);
            }
        })
        .map(new Function<WorkNoticeBean, WorkNoticeBean>() {
            @Override
            public WorkNoticeBean apply(WorkNoticeBean workNoticeBean) throws Exception {
                saveWorkNotices(workNoticeBean);
                return workNoticeBean;
            }
        })
        .subscribe(new Consumer<WorkNoticeBean>() {
            @Override
                    public void accept(WorkNoticeBean workNoticeBean) throws Exception {
                broadcastRefresh(NoticePullService.this);
            }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(d);
    }

    public final void sendRefreshBroadcast() {
        // Two events are posted: first the badge-count event carrying route
        // "/notification/entry", then the notice refresh event.
        NamedStore badgeEvent = new NamedStore("app_msg_op_budge_num_update");
        badgeEvent.put("route", "/notification/entry");
        NamedStore.post(badgeEvent);
        NamedStore refreshEvent = new NamedStore("notification_msg_op_notice_refresh");
        NamedStore.post(refreshEvent);
    }

    /**
     * Returns early on null or empty data. When there are no pending records for this org and
     * user, all converted items are inserted in bulk as records; otherwise each item goes through
     * saveOrUpdate one at a time.
     */
    public void saveNotices(NoticeBean noticeBean) {
        List<NoticeBean.DataBean> data = noticeBean.getData();
        if (data == null || data.size() == 0) {
            return;
        }

        List<NoticeItem> items = ApiUrls.toNoticeItems(noticeBean);

        List<NoticeItem> itemList = RecordRepository.findPending(
                ApiUrls.getOrgCode(),
                ApiUrls.getUserId()
        );
        if (itemList == null || itemList.size() == 0) {
            RecordRepository.insertAll(ApiUrls.toRecords(items));
        } else {
            for (NoticeItem item : items) {
                RecordRepository.saveOrUpdate(ApiUrls.getOrgCode(), ApiUrls.getUserId(), item);
            }
        }
    }

    public void saveWorkNotices(WorkNoticeBean noticeBean) {
        List<WorkNoticeBean.DataBean> data = noticeBean.getData();
        if (data == null || data.size() == 0) {
            return;
        }

        // Unlike notices, the groups are stored as converted, with no second conversion to
        // records.
        List<NoticeGroup> groups = ApiUrls.toNoticeGroups(noticeBean);
        List<NoticeGroup> groupList = NoticeRepository.findAllByUser(
                ApiUrls.getOrgCode(),
                ApiUrls.getUserId()
        );

        // An empty store gets one bulk insert; a store that already holds groups gets saveOrUpdate
        // for each group.
        if (groupList == null || groupList.size() == 0) {
            NoticeRepository.insertAll(groups);
        } else {
            for (NoticeGroup group : groups) {
                NoticeRepository.saveOrUpdate(ApiUrls.getOrgCode(), ApiUrls.getUserId(), group);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposes the subscriptions added while handling the most recent intent.
            disposables.dispose();
        }
    }
}
