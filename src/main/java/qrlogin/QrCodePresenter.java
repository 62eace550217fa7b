package qrlogin;

import org.json.JSONObject;

import app.common3.EmptyTask;
import app.mvp.BasePresenter;
import app.network2.ApiClient;
import app.notice.NoticeApi;
import app.common.AppGlobals;
import config.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Logs a PC in by the code it shows: the server answers the token of that login, which the user
 * confirms on the next page.
 */
public class QrCodePresenter extends BasePresenter<QrCodeView, EmptyTask> {

    @Override
    public EmptyTask createModel() {
        return new EmptyTask();
    }

    public void login(String qrcodeId) {
        view.showLoading();
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/qrcode/scan".replace("@", "" + AppGlobals.accountProvider.getEpAppVersion());
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                json("qrcodeId", qrcodeId).toString());
        disposables.add(ApiClient.getInstance().create(NoticeApi.class).scanLogin(url, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    view.hideLoading();
                    if (bean.isSuccess() && bean.getData() != null) {
                        view.openConfirmPage(bean.getData().getToken());
                    } else {
                        view.onScanError(bean.getError() == null ? "" : bean.getError().getErrorText());
                    }
                }, throwable -> {
                    view.hideLoading();
                    view.onScanError(String.valueOf(throwable.getMessage()));
                }));
    }

    /**
     * The body of a QR-login call: the given key and value, and the signed-in user.
     */
    public static JSONObject json(String key, String value) {
        JSONObject o = new JSONObject();
        try {
            o.put(key, value);
            o.put("userId", ApiUrls.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
