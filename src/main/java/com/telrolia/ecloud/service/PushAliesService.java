/*
 * Binds the device's push registration id to the signed-in user on the server. An intent with op
 * "op_set_alies" runs syncAlias on the IntentService worker thread. syncAlias returns early when
 * no user is logged in; otherwise it reads the Umeng registration id and calls uploadAlias.
 * uploadAlias builds a JSON body from the login phone, the selected organization's userId and
 * AppConfig values, posts it through RxJava, ignores the reply and prints any error.
 */
package com.telrolia.ecloud.service;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.IntentService;
import android.content.Intent;

import com.telrolia.ecloud.api.bean.AliasBind;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.umeng.message.PushAgent;

import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.network2.ApiClient;
import app.network3.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import api.AliasService;

/**
 * 推送别名同步
 */
public class PushAliesService extends IntentService {

    public PushAliesService() {
        super("PushAliesService");
    }

    /**
     * Parses the selected-organization JSON from the account provider and returns its userId.
     * optString gives an empty string when the key is absent, and a parse failure leaves the
     * initial empty string.
     */
    public final String getOrgUserId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        String userId = "";
        String selectedOrgStr = accountProvider.getSelectedOrg();
        try {
            JSONObject selectedOrg = new JSONObject(selectedOrgStr);
            userId = selectedOrg.optString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }

    public final void uploadAlias(String deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone is passed through scrambleNumber, and the same scrambled value is sent as
            // both phone and alias.
            jsonObject.put("phone", AppGlobals.scrambleNumber(AccountHelper.getLoginPhone()));
            jsonObject.put("userId", getOrgUserId());
            jsonObject.put("appId", AppConfig.appId);
            jsonObject.put("alias", AppGlobals.scrambleNumber(AccountHelper.getLoginPhone()));
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the (MediaType, String) create overload, so the JSON text is sent as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Full URL handed to bindAlias, built by appending the alias endpoint path to
        // AppConfig.appConfigUrl.
        String url = AppConfig.appConfigUrl + "/notice/mobile/api/app/v1/alias";
        // The call runs on the io scheduler and passes through the shared error transformer; its
        // result is delivered on the main thread, where success does nothing.
        ApiClient.getInstance()
                .create(AliasService.class)
                .bindAlias(url, requestBody)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliasBind>() {
                    @Override
                    public void accept(AliasBind aliasBind) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public final void syncAlias() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        if (!accountProvider.isLogin()) {
            return;
        }
        // The push agent's registration id serves as the deviceId and is read at call time.
        PushAgent mPushAgent = PushAgent.getInstance(AppGlobals.getApplication());
        String deviceToken = mPushAgent.getRegistrationId();
        uploadAlias(deviceToken);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Only the "op_set_alies" operation is acted on; any other op value is ignored.
        String op = intent.getStringExtra("op");
        if (op.equals("op_set_alies")) {
            syncAlias();
        }
    }
}
