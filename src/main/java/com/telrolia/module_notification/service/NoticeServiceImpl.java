/*
 * Implements NoticeService and registers it as a DRouter service under an alias. getUnreadCount
 * asks RecordRepository for the current sysId and user. start schedules repeated starts of the
 * notice pull service and hands back the Disposable, which the caller must dispose to stop the
 * polling, since nothing here keeps it. openNotice copies PushHelper's stored push extra into a
 * bundle and routes it to the main entry screen.
 */
package com.telrolia.module_notification.service;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.annotation.Service;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import account.AccountInfo;
import app.common.AppGlobals;
import app.database.dao.RecordRepository;
import app.router.RouterFacade;
import home.HomeModel;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import log.Logger;
import notice.NoticeService;
import push.PushHelper;

/**
 * 通知服务：本地通知库中的未读数；每隔 PULL_INTERVAL_MINUTES 分钟启动 NoticePullService 拉取新通知；
 * 点击推送后带着推送的附加字段打开主页面，由主页面打开其内容。
 */
@Service(function = NoticeService.class, alias = "/notification/noticeservice")
public class NoticeServiceImpl implements NoticeService {

    /**
     * Also the period of start's interval; the first tick has no delay.
     */
    public static final long PULL_INTERVAL_MINUTES = 5;

    @Override
    public int getUnreadCount() {
        return RecordRepository.countUnread(AccountInfo.getSysId(), AccountInfo.getUserId());
    }

    @Override
    public Disposable start() {
        // Emits at 0, 5, 10… minutes, so a pull starts at once and then every five minutes, on
        // RxJava's computation scheduler.
        return Flowable.interval(0, PULL_INTERVAL_MINUTES, TimeUnit.MINUTES)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        Application application = AppGlobals.getApplication();
                        Intent intent = new Intent();
                        // The service is named by class name string within this application's
                        // package.
                        intent.setClassName(application, HomeModel.NOTICE_PULL_SERVICE);
                        application.startService(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If startService throws in the tick consumer, RxJava cancels the interval
                        // and calls this, so polling ends after the log.
                        Logger.e("启动通知拉取失败:" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void openNotice() {
        // Read at call time, so the extra of the latest push is used; null leaves the bundle
        // empty.
        JSONObject extra = PushHelper.pushExtra;
        Bundle bundle = new Bundle();
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so numbers and nested objects arrive as
                // strings.
                bundle.putString(key, extra.optString(key));
            }
        }
        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP with SINGLE_TOP reuses a
        // running main entry and closes screens above it.
        RouterFacade.route("/main/entry")
                .putExtras(bundle)
                .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .start();
    }
}
