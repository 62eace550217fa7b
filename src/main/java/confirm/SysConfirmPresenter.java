/*
 * Sends a scanned login token to the selected organisation's server under the qrcode confirm or
 * cancel path. Both actions post the token in a JSON body built by QrCodePresenter.json through
 * NoticeApi.confirmLogin. Only confirm shows loading, returns to the main thread, keeps its
 * subscription in disposables and reports to the view.
 */
package confirm;

import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.mvp.BasePresenter;
import app.network2.ApiClient;
import app.notice.NoticeApi;
import config.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import qrlogin.QrCodePresenter;

/**
 * Confirms or cancels the PC login of a token (from a scanned code).
 */
public class SysConfirmPresenter extends BasePresenter<SysConfirmView, EmptyTask> {

    @Override
    public EmptyTask createModel() {
        return new EmptyTask();
    }

    public void confirmLogin(String token) {
        view.showLoading();
        // Results are observed on the main thread because they touch the view; the subscription
        // joins disposables.
        disposables.add(ApiClient.getInstance().create(NoticeApi.class).confirmLogin(url("confirm"), body(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    view.hideLoading();
                    if (bean.isSuccess()) {
                        view.onLoginSuccess("");
                    } else {
                        // A failed answer without an error object shows an empty message.
                        view.showError(bean.getError() == null ? "" : bean.getError().getErrorText());
                    }
                }, throwable -> {
                    view.hideLoading();
                    view.showError(String.valueOf(throwable.getMessage()));
                }));
    }

    /**
     * Tells the server the user declined; the page closes whatever it answers.
     */
    public void cancelLogin(String token) {
        // Nothing reaches the view, so there is no main-thread switch and no loading, and the
        // subscription is not kept.
        ApiClient.getInstance().create(NoticeApi.class).confirmLogin(url("cancel"), body(token))
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                }, Throwable::printStackTrace);
    }

    private static String url(String action) {
        // The '@' becomes the account's app version: with version 2 and "confirm" the path is
        // /ecloud/api/v2/qrcode/confirm after the base URL.
        return ApiUrls.getBaseUrl() + ("/ecloud/api/v@/qrcode/" + action).replace("@", "" + AppGlobals.accountProvider.getEpAppVersion());
    }

    private static RequestBody body(String token) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), QrCodePresenter.json("token", token).toString());
    }
}
