/*
 * Registers the device with Umeng push and binds its alias by starting PushAliesService with the
 * set-alias operation. Unbinding posts JSON with the scrambled login phone, app id and
 * registration id to the notice server. Success, or the server's error text, is reported to the
 * ResultCallback on the main thread.
 */
package com.telrolia.ecloud.push;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.drouter.annotation.Service;
import com.telrolia.ecloud.api.bean.AliasBind;
import com.telrolia.ecloud.service.PushAliesService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

import api.AliasService;
import app.callback.ResultCallback;
import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.network2.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import push.PushService;

/**
 * 推送服务：注册友盟推送并把设备号绑定到账号别名（PushAliesService），退出登录前解除绑定。
 */
@Service(function = PushService.class, alias = "/main/pushservice")
public class PushServiceImpl implements PushService {

    /**
     * 已注册过的设备立即同步别名；注册成功后（再）同步
     */
    @Override
    public void init() {
        final Application application = AppGlobals.getApplication();
        PushAgent pushAgent = PushAgent.getInstance(application);
        // registered is read before register is called. An already registered device syncs at once
        // and does not sync again on success. A new device syncs once after registration succeeds,
        // and not at all if registration fails.
        final boolean registered = !TextUtils.isEmpty(pushAgent.getRegistrationId());
        if (registered) {
            syncAlias(application);
        }
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.info("友盟推送注册成功:" + deviceToken);
                if (!registered) {
                    syncAlias(application);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.e("友盟推送注册失败:" + code + " " + message);
            }
        });
    }

    public final void syncAlias(Application application) {
        Intent intent = new Intent(application, PushAliesService.class);
        intent.putExtra("op", "op_set_alies");
        application.startService(intent);
    }

    /**
     * 解除本机设备号与账号别名的绑定
     */
    @Override
    public void unbindPush(final ResultCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // A failure while filling the JSON is only printed, and the request is still sent with the
        // fields filled so far.
        try {
            // The alias sent is the scrambled login phone, not the raw number.
            jsonObject.put("alias", AppGlobals.scrambleNumber(AccountHelper.getLoginPhone()));
            jsonObject.put("appId", AppConfig.appId);
            jsonObject.put("deviceId", PushAgent.getInstance(AppGlobals.getApplication()).getRegistrationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        String url = AppConfig.appConfigUrl + "/notice/mobile/api/app/v1/alias";
        // The request runs on the io scheduler, and both consumers run on the main thread.
        ApiClient.getInstance()
                .create(AliasService.class)
                .unbindAlias(url, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliasBind>() {
                    @Override
                    public void accept(AliasBind aliasBind) throws Exception {
                        if (aliasBind.isSuccess()) {
                            callback.onComplete();
                        } else {
                            // A failed answer without an error body is reported as an empty
                            // message.
                            callback.onError(aliasBind.getError() != null ? aliasBind.getError().getErrorText() : "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Network and parse failures reach onError with the throwable's message,
                        // which can be null.
                        callback.onError(throwable.getMessage());
                    }
                });
    }

    @Override
    public void unregisterPush(ResultCallback callback) {
        unbindPush(callback);
    }

    @Override
    public void bind(ResultCallback callback) {
        unbindPush(callback);
    }

    @Override
    public void register(ResultCallback callback) {
        unbindPush(callback);
    }

    @Override
    public void registerCallback(ResultCallback callback) {
        unbindPush(callback);
    }
}
