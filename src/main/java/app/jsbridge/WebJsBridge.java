/*
 * Exposes native app features to web pages. Each method marked @JavascriptInterface reads a JSON
 * message from the page and either returns a result built by WebBridgeUtils at once or answers
 * later through a JsCallback. Callbacks for location, opened modules, page visibility and the
 * keyboard are kept in fields, so that later host events (onActivityResult, onLocationChanged,
 * notifyVisible, handleTouchEvent, the keyboard listener) can push results or progress back to the
 * page. Media, sharing and scanning go to JsMediaBridge, and key-value storage goes to
 * StorageBridge. Network subscriptions collect in one CompositeDisposable that release() disposes,
 * and the owning fragment is held weakly.
 */
package app.jsbridge;

import app.callback.ResultCallback;
import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.DeviceIdProvider;
import app.common.MiniProgramLauncher;
import app.common.RouterExtensionsKt;
import app.common.TokenManager;
import app.common2.NamedStore;
import app.handwriting.HandWritingDialog;
import app.jsapi.JsCallback;
import app.location.LocationHelper;
import log.Logger;
import app.api.MessageHost;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.network3.ErrorHandler;
import app.permission.PermissionHelper;
import callback.PermissionCallback;
import app.router.RouterFacade;
import push.PushService;
import app.video.api.VideoServiceApi;
import app.update.UpdateDialog;
import utils.ApkInstaller;
import util.KeyboardUtils;
import util.ScreenUtils;
import app.base.BaseWebFragment;
import webhost.TitleHost;
import app.webpage.TitledWebFragment;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.telrolia.ecloudbase.api.bean.RequestTokenCodeResponse;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.web.ECloudWebActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import util2.AuthHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView与原生交互类,处理与JS和Native之间的交互
 */
public class WebJsBridge implements AMapLocationListener {

    /**
     * Weak link to the owning fragment, so the bridge does not keep a closed page alive; several
     * methods re-read it and stop when it is null.
     */
    public WeakReference<Fragment> fragmentRef;
    /**
     * Strong typed reference to the same fragment, used by startFullscreenVideo to reach its
     * activity and context.
     */
    public BaseWebFragment host;
    /**
     * Holds the subscriptions for the update check and the verify-code request, so that release()
     * can cancel both at once.
     */
    public final CompositeDisposable disposables;
    public final JsMediaBridge jsMediaBridge;
    /**
     * Set by locate and completed from onLocationChanged once a fix or an error arrives.
     */
    public JsCallback<Object> mLocateCallBack;//定位回调
    /**
     * Set by openModule; completed from onActivityResult for request code 256, and given progress
     * or completion by handleTouchEvent.
     */
    public JsCallback<Object> moduleCallback;
    public JsCallback<Object> visibilityCallback;
    public JsCallback<Object> keyboardCallback;
    public final StorageBridge storageBridge;
    /**
     * Handler on the main looper, used to move work that must touch the activity off the thread
     * that calls the JS interface.
     */
    public final Handler mainExecutor = new Handler(Looper.getMainLooper());

    /**
     * The fragment must be a BaseWebFragment, or the cast below throws ClassCastException. The
     * media and storage helpers are built from the same fragment.
     */
    public WebJsBridge(Fragment fragment) {
        if (fragmentRef != null) {
            Fragment wFragment = fragmentRef.get();
            if (wFragment == null || wFragment != fragment) {
                fragmentRef = new WeakReference<>(fragment);
            }
        } else {
            fragmentRef = new WeakReference<>(fragment);
        }
        disposables = new CompositeDisposable();
        jsMediaBridge = new JsMediaBridge(fragment);
        // The cast is done after the helpers are built, so a fragment of the wrong type still
        // fails before the constructor returns.
        host = (BaseWebFragment) fragment;
        storageBridge = new StorageBridge(fragment);
    }

    /**
     * 修改title
     */
    @JavascriptInterface
    public void changeWebTitle(Object json) {
        if (json == null) {
            return;
        }
        try {
            // A message that is not valid JSON ends up in the catch below, and the title is left
            // unchanged.
            JSONObject params = new JSONObject(json.toString());
            // optString yields an empty string when the key is missing, so a message without
            // "title" clears the shown title.
            String title = params.optString("title");
            Fragment fragment = fragmentRef.get();
            // The title is sent both to the activity toolbar, when the activity implements
            // TitleHost, and to the fragment itself, when it is a TitledWebFragment.
            if (fragment.getActivity() != null && fragment.getActivity() instanceof TitleHost) {
                ((TitleHost) fragment.getActivity()).updateTitle(title);
            }
            if (fragment instanceof TitledWebFragment) {
                ((TitledWebFragment) fragment).setPageTitle(title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * APP新版本检测
     */
    @JavascriptInterface
    public void checkUpdateInfo(Object message) {
        // Fetches the update descriptor on the io scheduler, passes errors through the shared
        // error transformer, and handles the result on the main thread, where the dialog or the
        // toast can be shown.
        Disposable disposable = ApiClient.getInstance().create(ApiService.class)
                .checkUpdate(AppConfig.updateUrl)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.<UpdateInfo>createDefaultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateInfo>() {
                    @Override

                    public void accept(UpdateInfo updateInfo) throws Exception {
                        // Any status other than "success" is treated as "no update" and shows the
                        // latest-version toast.
                        if ("success".equals(updateInfo.getStatu())) {
                            //如果当前APP版本小于最新的版本
                            if (updateInfo.getResult().getVersionCode() > ApkInstaller.getVersionCode(AppGlobals.getApplication())) {
                                // With no org selected, every newer version is offered with the
                                // normal message.
                                String orgcode = AccountHelper.getOrgValue();
                                if (!TextUtils.isEmpty(orgcode)) {
                                    if (!TextUtils.isEmpty(updateInfo.getResult().getWhiteList())) {
                                        // contains is a substring test on the whitelist string.
                                        // For example, an org code "A1" matches a whitelist
                                        // "A1,B2", and also one that only holds "A12". Whitelisted
                                        // orgs get the whitelist message.
                                        if (updateInfo.getResult().getWhiteList().contains(orgcode)) {
                                            showUpdateDialog(updateInfo, true);
                                        } else {
                                            showUpdateDialog(updateInfo, false);
                                        }
                                    } else {
                                        // With no whitelist, a non-empty device-token string
                                        // limits the update to listed devices. Any other device is
                                        // told it is up to date, even though a newer version
                                        // exists.
                                        if (!TextUtils.isEmpty(updateInfo.getResult().getDeviceToken())) {
                                            if (updateInfo.getResult().getDeviceToken().contains(DeviceIdProvider.getDeviceId(AppGlobals.getApplication()))) {
                                                showUpdateDialog(updateInfo, false);
                                            } else {
                                                showLatestVersionToast();
                                            }
                                        } else {
                                            showUpdateDialog(updateInfo, false);
                                        }
                                    }
                                } else {
                                    showUpdateDialog(updateInfo, false);
                                }

                            } else {
                                showLatestVersionToast();
                            }
                        } else {
                            showLatestVersionToast();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        // Added to the shared container so that release() can cancel a check that is still
        // pending.
        disposables.add(disposable);
    }

    /**
     * 选择媒体文件
     */
    @JavascriptInterface
    public void chooseMediaFile(Object json, JsCallback<Object> jsCallBack) {
        // Media selection is handled entirely by JsMediaBridge, which answers the callback itself.
        jsMediaBridge.showImageSourceFromJs(json, jsCallBack);
    }

    /**
     * 压缩文件上传
     */
    @JavascriptInterface
    public void compressFileUpload(Object json, JsCallback<Object> jsCallBack) {
        jsMediaBridge.uploadCompressedMedias(json, jsCallBack);
    }

    /**
     * 禁止侧滑返回
     */
    @JavascriptInterface
    public void disableSlideBack(Object message) {
        // Android takes no action here; a success object is built and the page gets no return
        // value.
        WebBridgeUtils.successResult("IOS独有功能");
    }

    /**
     * Asks for microphone permission, and for camera too on a video call. The request runs on the
     * UI thread of the fragment's activity. When the fragment is gone, not added, or its activity
     * is finishing or destroyed, a "cannot call" toast is shown and the callback is never invoked.
     */
    public final void requestCallPermission(boolean isVideo, final PermissionCallback callback) {
        final List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        if (isVideo) {
            permissions.add(Manifest.permission.CAMERA);
        }
        final Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            Toast.makeText(AppGlobals.getApplication(), "当前无法通话!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fragment.isAdded()) {
            final Activity activity = fragment.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                // The JS interface calls arrive off the main thread, so the permission request is
                // posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.INSTANCE.requestFromFragment(fragment, permissions, callback);
                    }
                });
            } else {
                Toast.makeText(AppGlobals.getApplication(), "当前无法通话!", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(AppGlobals.getApplication(), "当前无法通话!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the restored state to the media bridge, which handles the outcome of a share started
     * earlier.
     */
    public void onRestoreState(Bundle outState) {
        jsMediaBridge.onShareResult(outState);
    }

    @JavascriptInterface
    public void fileUpload(Object json, JsCallback<Object> jsCallBack) {
        jsMediaBridge.uploadMediaFiles(json, jsCallBack);
    }

    /**
     * Asks for fine and coarse location and, once granted, starts a location request whose result
     * reaches the page through onLocationChanged. When the fragment is missing or not added, or
     * its activity is finishing, nothing is sent back to the page.
     */
    public final void requestLocationPermission(final JsCallback<Object> callBack) {
        final Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (fragment.isAdded()) {
            final List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            final Activity activity = fragment.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.INSTANCE.requestFromFragment(fragment, permissions, new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> list) {
                                requestLocation();
                            }

                            @Override
                            public void onDenied(List<String> list) {
                                // On denial the page gets an error at once, and a toast tells the
                                // user as well.
                                callBack.complete(WebBridgeUtils.errorResult("申请的权限未通过！"));
                                Toast.makeText(AppGlobals.getApplication(), "申请的权限未通过！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 获取cookie
     */
    @JavascriptInterface
    public Object getCookie(Object message) {
        // A null message returns an error right away; JSON that cannot be parsed falls back to an
        // empty object, so it is then rejected by the empty-host check below.
        if (message == null) {
            return WebBridgeUtils.errorResult("参数错误，请传递host参数！");
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        String host = jsonObject.optString("host");
        if (!TextUtils.isEmpty(host)) {
            // An http URL is built from the host alone, so cookies are looked up by domain. The
            // path is the root and the scheme is plain http.
            HttpUrl httpUrl = new HttpUrl.Builder()
                    .scheme("http")
                    .host(host)
                    .build();
            List<Cookie> cookies = ApiClient.getInstance().getTokenStore().loadCookies(httpUrl);
            JSONArray cookieJSONArray = new JSONArray();
            JSONObject cookieJSONObject;
            // Each cookie becomes its own one-key object. For example, cookies a=1 and b=2 give
            // [{"a":"1"},{"b":"2"}], and two cookies with the same name stay as two entries.
            for (Cookie cookie : cookies) {
                cookieJSONObject = new JSONObject();
                try {
                    cookieJSONObject.put(cookie.name(), cookie.value());
                } catch (Exception ignored) {
                }
                cookieJSONArray.put(cookieJSONObject);
            }
            return WebBridgeUtils.successResult(cookieJSONArray);
        } else {
            return WebBridgeUtils.errorResult("获取Cookie失败，请联系开发");
        }
    }

    /**
     * 获取Device信息
     */
    @JavascriptInterface
    public Object getDeviceInfo(Object message) {
        JSONObject deviceInfoJSONObject;
        try {
            // density is the display scale factor, sent as a string, for example "2.75".
            float density = AppGlobals.getApplication().getResources().getDisplayMetrics().density;
            deviceInfoJSONObject = new JSONObject();
            deviceInfoJSONObject.put("deviceName", Build.MODEL);
            deviceInfoJSONObject.put("sysVersion", Build.VERSION.RELEASE);
            deviceInfoJSONObject.put("appVersion", ApkInstaller.getVersionName(AppGlobals.getApplication()));
            deviceInfoJSONObject.put("screenScale", String.valueOf(density));
        } catch (JSONException e) {
            e.printStackTrace();
            deviceInfoJSONObject = new JSONObject();
            WebBridgeUtils.errorResult(e.getMessage());
        }
        return WebBridgeUtils.successResult(deviceInfoJSONObject);
    }

    /**
     * 本地存储获取接口
     */
    @JavascriptInterface
    public Object getPersistenceInfo(Object message) {
        // Storage reads, writes and removals all go to StorageBridge, which builds its own result
        // objects.
        return storageBridge.getStorageValue(message);
    }

    /**
     * 获取手机顶部安全距离
     */
    @JavascriptInterface
    public Object getStatusBarHeight(Object message) {
        return WebBridgeUtils.successResult(ScreenUtils.getStatusBarHeight(AppGlobals.getApplication()));
    }

    /**
     * 获取第三方登录验证码
     */
    @JavascriptInterface
    public void getThirdPartyVerifyCode(Object message, final JsCallback<Object> callBack) {
        // Unlike the synchronous getters, this one answers through the callback, including for bad
        // input.
        if (message == null) {
            callBack.complete(WebBridgeUtils.errorResult("参数错误，请传递host参数！"));
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        final String appKey = jsonObject.optString("appKey");
        if (!TextUtils.isEmpty(appKey)) {
            // The numeric version from the account provider goes into the path, turned into a
            // string by concatenation.
            String version = AppGlobals.getAccountProvider().getEpAppVersion() + "";
            // replace runs only on the path literal before the base URL is joined, so only its "@"
            // is swapped. For example, version 3 gives "<base>/ebu/api/v3/getCode".
            String url = AccountHelper.getApiBaseUrl() + "/ebu/api/v@/getCode".replace("@", version);
            JSONObject appkeyBody = new JSONObject();
            try {
                appkeyBody.put("appkey", appKey);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), appkeyBody.toString());
            // Both subscribing and observing happen on the computation scheduler, so the JS
            // callback is completed off the main thread.
            Disposable disposable = ApiClient.getInstance().create(ApiService.class)
                    .requestTokenCode(url, body)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(new Consumer<RequestTokenCodeResponse>() {
                        @Override
                        public void accept(RequestTokenCodeResponse requestTokenCodeResponse) throws Exception {
                            RequestTokenCodeResponse.RequestTokenCodeData requestTokenCodeData = requestTokenCodeResponse.getData();
                            // Only a non-empty code counts as success; a missing data object or an
                            // empty code gives the same error as a network failure.
                            if (requestTokenCodeData != null && requestTokenCodeData.getCode() != null && !TextUtils.isEmpty(requestTokenCodeData.getCode())) {
                                JSONObject codeObj = new JSONObject();
                                codeObj.put("code", requestTokenCodeData.getCode());
                                callBack.complete(WebBridgeUtils.successResult(codeObj));
                            } else {
                                callBack.complete(WebBridgeUtils.errorResult("code获取失败！"));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            callBack.complete(WebBridgeUtils.errorResult("code获取失败！"));
                        }
                    });
            disposables.add(disposable);
        } else {
            callBack.complete(WebBridgeUtils.errorResult("appKey为空！"));
        }

    }

    /**
     * 获取Token
     */
    @JavascriptInterface
    public Object getToken(Object message) {
        // fetchToken may log the user out as a side effect before this check runs.
        String currentToken = fetchToken();
        if (TextUtils.isEmpty(currentToken)) {
            return WebBridgeUtils.errorResult("获取token失败，请联系开发");
        }
        return WebBridgeUtils.successResult(currentToken);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public Object getUserInfo(Object message) {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        JSONObject orgJSONObject;
        if (accountProvider != null) {
            try {
                // The selected org is stored as a JSON string; the login phone is added to it
                // after unscrambling, and the password field is removed before the object goes
                // back to the page.
                String orgInfo = accountProvider.getSelectedOrg();
                if (!TextUtils.isEmpty(orgInfo)) {
                    orgJSONObject = new JSONObject(orgInfo);
                    orgJSONObject.put("phone", AppGlobals.unscrambleNumber(accountProvider.getLoginPhone()));
                    orgJSONObject.remove("userPwd");
                } else {
                    orgJSONObject = new JSONObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether in parsing the org string or in unscrambling the phone,
                // becomes an error result that carries the exception message.
                return WebBridgeUtils.errorResult(e.getLocalizedMessage());
            }
        } else {
            orgJSONObject = new JSONObject();
        }
        return WebBridgeUtils.successResult(orgJSONObject);
    }

    /**
     * Asks TokenManager for the current token. Result type 2 means expiry: the account is logged
     * out and the login screen opens in a cleared task, flagged as a token-expired login. The
     * token from the result is returned in every case, and getToken turns an empty one into an
     * error.
     */
    public final String fetchToken() {
        TokenManager.TokenResult result = TokenManager.getInstance().resolveToken();
        if (result.getType() == 2) {
            Logger.log("jsapi获取token过期需要退出登录");
            AppGlobals.getAccountProvider().logout();
            RouterFacade.route("/login/entry")
                    .putExtra("tokenExpiredLogin", true)
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        }
        return result.getToken();
    }

    /**
     * type 1 asks for a video call and needs the camera as well. Any other value, for example 0 or
     * 2, asks for an audio call that needs only the microphone.
     */
    public final void startCall(final int type, final List<String> list) {
        requestCallPermission(type == 1, new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted) {
                // The call service is looked up by its router alias only after permission is
                // granted, so a denial never touches the video module.
                VideoServiceApi videoServiceApi = (VideoServiceApi) RouterFacade.getService(VideoServiceApi.class)
                        .setAlias("/qvideo/service")
                        .getService();
                if (type == 1) {
                    videoServiceApi.startVideoCall(AppGlobals.getApplication(), list);
                } else {
                    videoServiceApi.startAudioCall(AppGlobals.getApplication(), list);
                }
            }

            @Override
            public void onDenied(List<String> denied) {
                Toast.makeText(AppGlobals.getApplication(), "权限未允许,无法进行通话！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 启动微信小程序
     */
    @JavascriptInterface
    public void invokeWechatMiniProgram(Object message) {
        // primaryId is the mini program's origin id. optString turns missing keys into empty
        // strings, which are passed on unchanged to the launcher.
        if (message == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message.toString());
            String originId = jsonObject.optString("primaryId");
            String path = jsonObject.optString("path");
            MiniProgramLauncher.launchMiniProgram(originId, path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * activityForResult的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are dropped here, so neither moduleCallback nor the media
        // bridge ever sees a cancelled result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 256 is the request code that openModule attaches, so this branch answers the page that
        // opened the module; every other code belongs to the media bridge.
        if (requestCode == 256) {
            // The module returns its data as a JSON string under "result_data"; when that string
            // is missing or empty, the page gets an error.
            String resultJSON = data.getStringExtra("result_data");
            if (moduleCallback != null) {
                if (!TextUtils.isEmpty(resultJSON)) {
                    moduleCallback.complete(WebBridgeUtils.successResult(resultJSON));
                } else {
                    moduleCallback.complete(WebBridgeUtils.errorResult("获取模块数据失败"));
                }
            }
        } else {
            jsMediaBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Cancels any pending network requests and drops the callbacks, so later host events cannot
     * call back into a page that has gone. Calling it twice is harmless because of the isDisposed
     * check.
     */
    public void release() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        mLocateCallBack = null;
        moduleCallback = null;
        visibilityCallback = null;
    }

    /**
     * Only the change to hidden is reported; a change to visible sends nothing from here.
     */
    public void notifyVisibilityChanged(boolean visible) {
        if (visibilityCallback != null && !visible) {
            // setProgressData sends an update and leaves the callback open, so the page can be
            // told again on later changes.
            visibilityCallback.setProgressData(WebBridgeUtils.successResult(""));
        }
    }

    /**
     * 页面定位
     */
    @JavascriptInterface
    public void locate(Object object, final JsCallback<Object> callBack) {
        // The callback is stored before the permission flow starts, because the location result
        // arrives later in onLocationChanged, not in this call.
        this.mLocateCallBack = callBack;
        requestLocationPermission(callBack);
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout(Object message, final JsCallback<Object> callBack) {
        // Push is unbound first, so the device stops receiving messages for the account before it
        // is logged out.
        PushService pushService = (PushService) RouterFacade.getService(PushService.class)
                .setAlias("/main/pushservice").getService();
        if (pushService != null) {
            pushService.unbindPush(new ResultCallback() {
                @Override
                public void onError(String s) {
                    IAccountProvider accountProvider = AppGlobals.getAccountProvider();
                    if (accountProvider != null) {
                        accountProvider.logout();
                    }
                    callBack.complete(false);
                    RouterFacade.route("/login/entry")
                            .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .start();

                }

                @Override
                public void onComplete() {
                    IAccountProvider accountProvider = AppGlobals.getAccountProvider();
                    if (accountProvider != null) {
                        accountProvider.logout();
                    }
                    callBack.complete(true);
                    // With anonymous login enabled, an anonymous token is requested and the main
                    // screen opens instead of the login screen. Both open in a cleared task.
                    if (AppConfig.anonymousLoginEnabled) {
                        AuthHelper.requestAnonymousToken();
                        RouterFacade.route("/main/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                    } else {
                        RouterFacade.route("/login/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                    }
                }
            });
        }
    }

    /**
     * Relays touch events to the module page that openModule registered. A finish flag closes the
     * callback; otherwise each event is sent as progress under a configurable key. For example,
     * action "up" with no key gives {"direction":"up"}.
     */
    public void handleTouchEvent(JSONObject jsonObject) {
        if (moduleCallback != null && jsonObject != null) {
            String action = jsonObject.optString("monitorTouchEventAction");
            String key = jsonObject.optString("monitorTouchEventActionKey", "direction");
            boolean monitorTouchEventFinish = jsonObject.optBoolean("monitorTouchEventFinish");
            if (monitorTouchEventFinish) {
                moduleCallback.complete();
            } else {
                JSONObject resultMap = new JSONObject();
                try {
                    resultMap.put(key, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moduleCallback.setProgressData(WebBridgeUtils.successResult(resultMap));
            }
        }
    }

    /**
     * 发起群组音视频
     */
    @JavascriptInterface
    public void makeGroupSipCall(Object message) {
        // Expected message shape: {"vendor":"1","type":1,"userIdList":["152160","152158"]}.
        if (message == null) {
            Toast.makeText(AppGlobals.getApplication(), "参数为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // {"vendor": "1", "type":1,"userIdList":["152160","152158"]}
        JSONObject params;
        try {
            params = new JSONObject(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
            params = new JSONObject();
        }
        // Only type 1 gives a video call in startCall; a missing or unparsable message falls back
        // to 0, which gives audio.
        final int type = params.optInt("type", 0);//0:语音消息，1：视频消息
        JSONArray userIdJSONArray = params.optJSONArray("userIdList");
        final List<String> userIdList = new ArrayList<>();
        // Ids are collected only when the array holds at least two entries; empty ids are skipped.
        // With fewer entries an empty list is passed on to startCall.
        if (userIdJSONArray != null && userIdJSONArray.length() > 1) {
            for (int i = 0; i < userIdJSONArray.length(); i++) {
                String userId = userIdJSONArray.optString(i);
                if (!TextUtils.isEmpty(userId)) {
                    userIdList.add(userId);
                }
            }
        }
        startCall(type, userIdList);
    }

    /**
     * 发起单独音视频
     */
    @JavascriptInterface
    public void makeSipCall(Object message) {
        if (message == null) {
            Toast.makeText(AppGlobals.getApplication(), "参数为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params;
        try {
            params = new JSONObject(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
            params = new JSONObject();
        }
        int type = params.optInt("type", 0);//0:语音消息，1：视频消息
        String userId = params.optString("userId");
        final List<String> list = new ArrayList<>();
        // An empty userId leaves the list empty, and then no call or permission request starts,
        // and no toast is shown.
        if (!TextUtils.isEmpty(userId)) {
            list.add(userId);
        }
        if (!list.isEmpty()) {
            startCall(type, list);
        }
    }

    /**
     * Sends a visibility update whenever a listener is registered, unlike notifyVisibilityChanged,
     * which reports only hiding.
     */
    public void notifyVisible() {
        if (visibilityCallback != null) {
            visibilityCallback.setProgressData(WebBridgeUtils.successResult(""));
        }
    }

    /**
     * Registers a listener on the fragment's activity that reports the keyboard height as
     * progress: the height when it is shown and 0 when it is hidden. It relies on keyboardCallback
     * having been set first, as registerKeyboardListener does.
     */
    public void registerKeyboardWatcher() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            KeyboardUtils.register(fragment.getActivity(), new KeyboardUtils.KeyboardListener() {
                @Override
                public void onKeyboardHide(int height) {
                    keyboardCallback.setProgressData(0);
                }

                @Override
                public void onKeyboardShow(int height) {
                    keyboardCallback.setProgressData(height);
                }
            });
        }
    }

    /**
     * Called through requestLocation after permission is granted. It turns an AMap result into one
     * response for the page that called locate.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        try {
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    JSONObject locateJSONObject = new JSONObject();
                    locateJSONObject.put("country", location.getCountry());//国家
                    locateJSONObject.put("province", location.getProvince());//省或直辖市
                    locateJSONObject.put("city", location.getCity());//市或县级市
                    locateJSONObject.put("district", location.getDistrict());//区或县或县级市
                    locateJSONObject.put("adCode", location.getAdCode());//行政区划代码
                    locateJSONObject.put("street", location.getStreet());//道路
                    locateJSONObject.put("streetNumber", location.getStreetNum());//门牌号
                    locateJSONObject.put("poiName", location.getPoiName());//当前定位POI
                    locateJSONObject.put("aoiName", location.getAoiName());
                    locateJSONObject.put("longitude", location.getLongitude());//经度
                    locateJSONObject.put("latitude", location.getLatitude());//纬度
                    locateJSONObject.put("address", location.getAddress());
                    if (mLocateCallBack != null) {
                        mLocateCallBack.complete(WebBridgeUtils.successResult(locateJSONObject));
                    }
                } else {
                    if (mLocateCallBack != null) {
                        mLocateCallBack.complete(WebBridgeUtils.errorResult(location.getErrorInfo()));
                    }
                }
            } else {
                if (mLocateCallBack != null) {
                    // A null location is reported as an error, so the page is not left waiting.
                    mLocateCallBack.complete(WebBridgeUtils.errorResult("高德定位返回AMapLocation为null，请联系开发"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mLocateCallBack != null) {
                mLocateCallBack.complete(WebBridgeUtils.errorResult(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * 打开三方应用
     */
    @JavascriptInterface
    public void openApp(Object object) {
        if (object == null) {
            return;
        }
        try {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                JSONObject messageJSON = new JSONObject(object.toString());
                // Each of the three values uses its snake-style key ("and_pkgName", "and_apkUrl",
                // "and_scheme") first. An empty value falls back to the camel-style key, and each
                // field is checked on its own.
                String packageName = messageJSON.optString("and_pkgName");
                String apkUrl = messageJSON.optString("and_apkUrl");
                String uriScheme = messageJSON.optString("and_scheme");
                if (TextUtils.isEmpty(packageName)) {
                    packageName = messageJSON.optString("andPkg");
                }
                if (TextUtils.isEmpty(apkUrl)) {
                    apkUrl = messageJSON.optString("andApkUrl");
                }
                if (TextUtils.isEmpty(uriScheme)) {
                    uriScheme = messageJSON.optString("andScheme");
                }
                // The dialog is tied to the fragment's child fragment manager, so download
                // progress is shown over this page.
                DownloadProgressDialog progressDialog = new DownloadProgressDialog(fragment.getChildFragmentManager());
                WebBridgeUtils.openThirdPartyApp(packageName, apkUrl, uriScheme, progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开模块
     */
    @JavascriptInterface
    public void openModule(Object message, JsCallback<Object> callBack) {
        // The callback is stored even when the message is null, so a later result with request
        // code 256 can still answer it.
        this.moduleCallback = callBack;
        if (message == null) {
            return;
        }
        JSONObject messageJSON;
        try {
            messageJSON = new JSONObject(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            messageJSON = new JSONObject();
        }
        // 指定了componentCls时通过显式Intent打开
        String componentPath = messageJSON.optString("componentCls", "");
        Intent appIntent = null;
        if (!TextUtils.isEmpty(componentPath)) {
            appIntent = new Intent();
            appIntent.setComponent(new ComponentName(AppGlobals.getApplication(), componentPath));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = messageJSON.keys();
        String key;
        // Every key of the message, including "path" and "componentCls", is copied into the extras
        // as a string. Nested objects and arrays are passed as their JSON text.
        while (keys.hasNext()) {
            key = keys.next();
            bundle.putString(key, messageJSON.optString(key));
        }
        if (appIntent != null) {
            // Request code 256 ties the result back to onActivityResult; withGreenChannel is
            // applied to the route before start.
            RouterExtensionsKt.withGreenChannel(RouterFacade.route(null)
                            .putExtras(bundle)
                            .putExtra("router_start_activity_via_intent", appIntent)
                            .putExtra("router_start_activity_request_code", 256))
                    .start(fragmentRef.get().getActivity());
        } else {
            // Without a component, the route comes from "path"; when "path" is missing, optString
            // gives an empty route.
            RouterExtensionsKt.withGreenChannel(RouterFacade.route(messageJSON.optString("path"))
                            .putExtras(bundle)
                            .putExtra("router_start_activity_request_code", 256))
                    .start(fragmentRef.get().getActivity());
        }
    }

    /**
     * 打开web页面
     */
    @JavascriptInterface
    public void openWebPage(Object message) {
        if (message == null) {
            return;
        }
        try {
            // openScale defaults to false when missing; title and url default to empty strings.
            JSONObject messageJSON = new JSONObject(message.toString());
            Bundle bundle = new Bundle();
            bundle.putString("title", messageJSON.optString("title"));
            bundle.putString("url", messageJSON.optString("url"));
            bundle.putBoolean("openScale", messageJSON.optBoolean("openScale"));
            RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/web")
                            .putExtras(bundle))
                    .start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by checkUpdateInfo for every "no update" outcome, including a non-success status and a
     * device not in the token list.
     */
    public void showLatestVersionToast() {
        Toast.makeText(AppGlobals.getApplication(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }

    /**
     * 预览文件
     */
    @JavascriptInterface
    public void previewMediaFile(Object message) {
        jsMediaBridge.previewMedia(message);
    }

    /**
     * 本地存储保存接口
     */
    @JavascriptInterface
    public Object putPersistenceInfo(Object message) {
        return storageBridge.setStorageValue(message);
    }

    /**
     * Builds the update dialog from the server descriptor. A whitelisted org sees the whitelist
     * message, and the update is forced when the installed version is below the server's forced
     * version. For example, a forced version of 115 with 110 installed gives a forced dialog,
     * while 100 gives an optional one. Nothing is shown once the fragment is gone.
     */
    public void showUpdateDialog(UpdateInfo updateInfo, boolean isWhiteListOrg) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            String msg = updateInfo.getResult().getMsg();
            if (isWhiteListOrg) {
                msg = updateInfo.getResult().getWhiteMsg();
            }
            UpdateDialog dialog = new UpdateDialog();
            dialog.setChangelog(msg)
                    .setForceUpdate(updateInfo.getResult().getAndForceVersion() > ApkInstaller.getVersionCode(AppGlobals.getApplication()))
                    .setVersionName(updateInfo.getResult().getVersionName())
                    .resetDialogShown(true)
                    .setDownloadUrl(updateInfo.getResult().getUpdateUrl())
                    .setExpectedMd5(updateInfo.getResult().getFileMD5())
                    .setPackageName(updateInfo.getResult().getPackageName())
                    .showDialog(fragment.getChildFragmentManager());
        }
    }

    /**
     * Starts a location request and passes the result to onLocationChanged, which answers
     * mLocateCallBack.
     */
    public final void requestLocation() {
        LocationHelper.INSTANCE.requestLocation(new LocationHelper.LocationCallback<AMapLocation>() {
            @Override
            public void deliver(AMapLocation data) {
                onLocationChanged(data);
            }
        });
    }

    @JavascriptInterface
    public void registerKeyboardListener(Object message, JsCallback<Object> callBack) {
        // The callback must be stored before the watcher is registered, because the listener
        // writes to this field.
        this.keyboardCallback = callBack;
        registerKeyboardWatcher();
    }

    @JavascriptInterface
    public void registerVisiableListener(Object message, JsCallback<Object> callBack) {
        // Only stores the callback; updates are sent later by notifyVisible and
        // notifyVisibilityChanged.
        this.visibilityCallback = callBack;
    }

    /**
     * 移除本地存储属性
     */
    @JavascriptInterface
    public Object removePersistenceInfo(Object message) {
        return storageBridge.removeStorageValue(message);
    }

    public void saveImageUrlToAlbum(String url, JsCallback<Object> callBack) {
        // Saving from a URL is handled entirely by the media bridge, which answers the callback
        // itself.
        jsMediaBridge.saveUrlToAlbum(url, callBack);
    }

    /**
     * 保存图片到本地相册
     */
    @JavascriptInterface
    public void saveImageToAlbum(Object base64Str, JsCallback<Object> callBack) {
        jsMediaBridge.saveImagesFromJson(base64Str, callBack);
    }

    /**
     * 扫码识别
     */
    @JavascriptInterface
    public void scanQrCode(Object jsonObject, JsCallback<Object> callBack) {
        jsMediaBridge.scanQrCode(jsonObject, callBack);
    }

    /**
     * 发送事件
     * message json 格式
     */
    @JavascriptInterface
    public Object sendEvent(Object message) {
        // Posts the message as a named event: "key" gives the event name, and every field, "key"
        // itself included, is stored on the event as a string.
        if (message == null) {
            return WebBridgeUtils.errorResult("参数不能为空！");
        }
        JSONObject params;
        try {
            params = new JSONObject(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike most methods here, malformed JSON is rejected instead of being read as an
            // empty object.
            return WebBridgeUtils.errorResult("参数非法！");
        }
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            return WebBridgeUtils.errorResult("key不能为空！");
        }
        // 自定义key，data以及key的存在形式
        NamedStore event = new NamedStore(key);
        Iterator<String> iterator = params.keys();
        String paramKey;
        while (iterator.hasNext()) {
            paramKey = iterator.next();
            event.put(paramKey, params.optString(paramKey));
        }
        NamedStore.post(event);
        return WebBridgeUtils.successResult("");
    }

    /**
     * 设置主页底部按钮的数量
     */
    @JavascriptInterface
    public void setMainPageBudgeNum(Object message) {
        // A null message throws on toString and ends in the catch, so nothing is posted.
        try {
            String json = message.toString();
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                String route = jsonObject.optString("route");
                String tabName = jsonObject.optString("tabName");
                int num = jsonObject.optInt("num", 0);
                // Both route and tabName must be present; num defaults to 0. The badge change is
                // posted under the fixed event name.
                if (!TextUtils.isEmpty(route) && !TextUtils.isEmpty(tabName)) {
                    NamedStore badgeUpdate = new NamedStore("app_op_budge_num_update");
                    badgeUpdate.put("route", route);
                    badgeUpdate.put("tabName", tabName);
                    badgeUpdate.put("num", num);
                    NamedStore.post(badgeUpdate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕方向
     */
    @JavascriptInterface
    public void setScreenOrientation(final Object orientation) {
        // The orientation change is posted to the main looper, because the JS interface calls
        // arrive on a background thread.
        mainExecutor.post(new Runnable() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void run() {
                if (orientation != null && !TextUtils.isEmpty(orientation.toString())) {
                    Fragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.getActivity() instanceof ECloudWebActivity) {
                        // Matching is exact and case-sensitive: only "PORTRAIT" or "LANDSCAPE" has
                        // any effect, and only when the page is hosted in ECloudWebActivity.
                        if ("PORTRAIT".equals(orientation.toString())) {
                            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        if ("LANDSCAPE".equals(orientation.toString())) {
                            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 调用原生分享
     */
    @JavascriptInterface
    public void share(Object message, JsCallback<Object> callBack) {
        jsMediaBridge.handleNativeShare(message, callBack);
    }

    /**
     * 分享内容到微信
     */
    @JavascriptInterface
    public void shareContentToWeChat(Object message, JsCallback<Object> callBack) {
        jsMediaBridge.shareToWeChat(message, callBack);
    }

    /**
     * 签名
     */
    @JavascriptInterface
    public void signature(Object message, final JsCallback<JSONObject> callBack) {
        // Defaults give an untitled pad in orientation 0 when the message is missing or not valid
        // JSON.
        String title = "";
        int orientation = 0;
        //{title:"签名",orientation:0}
        if (message != null) {
            JSONObject messageJSON = null;
            try {
                messageJSON = new JSONObject(message.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (messageJSON != null) {
                title = messageJSON.optString("title");
                orientation = messageJSON.optInt("orientation");
            }
        }
        final Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            // With the fragment gone, the page gets an error instead of the handwriting pad.
            callBack.complete(WebBridgeUtils.errorResult("页面已摧毁"));
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        final int finalOrientation = orientation;
        final String finalTitle = title;
        if (activity != null) {
            HandWritingDialog.INSTANCE.showHandWriting(activity, finalTitle, finalOrientation, null, new handwriting.HandWritingDialog.ResultListener() {
                @Override
                public void onResult(String localPath, String base64Data) {
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("localPath", localPath);
                        resultObj.put("base64", base64Data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty base64 string means the pad was closed without signing, and the
                    // page gets a cancel error; otherwise both the local file path and the base64
                    // data are returned.
                    if (!TextUtils.isEmpty(base64Data)) {
                        callBack.complete(WebBridgeUtils.successResult(resultObj));
                    } else {
                        callBack.complete(WebBridgeUtils.errorResult("用户取消了签名"));
                    }
                }
            });
        } else {
            callBack.complete(WebBridgeUtils.errorResult("页面未attached"));
        }

    }

    /**
     * 播放全屏视频
     */
    @JavascriptInterface
    public void startFullscreenVideo(final Object message) {
        // The player must be started on the UI thread, so the work runs on the host activity's
        // thread.
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject videoObject;
                try {
                    videoObject = new JSONObject(message.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    videoObject = new JSONObject();
                }
                // Missing url or title keys become empty strings; the player opens full screen
                // directly, outside any inline view.
                Jzvd.startFullscreenDirectly(WebJsBridge.this.host.getContext(), JzvdStd.class, videoObject.optString("url"), videoObject.optString("title"));
            }
        });
    }

    /**
     * 切换tab
     */
    @JavascriptInterface
    public void switchTab(Object message) {
        // The route is required; the tab switch is left to the activity, which must implement
        // MessageHost.
        if (message == null || TextUtils.isEmpty(message.toString())) {
            return;
        }
        try {
            //{"route": "WJHomeNode","name":""}
            JSONObject jsonObject = new JSONObject(message.toString());
            String route = jsonObject.optString("route", "");
            String name = jsonObject.optString("name", "");
            if (!TextUtils.isEmpty(route)) {
                Fragment fragment = fragmentRef.get();
                if (fragment != null) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null && activity instanceof MessageHost) {
                        ((MessageHost) activity).switchTab(route, name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新底部tabs的页面角标
     */
    @JavascriptInterface
    public void updateTabsBadge(Object message) {
        // Expects a JSON array of {"name","count"} objects, for example
        // [{"name":"home","count":3}]. A missing count stores 0.
        String json = message.toString();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String name = jsonObject.optString("name");
                    int num = jsonObject.optInt("count", 0);
                    // Each entry updates the shared badge store by tab name, so a repeated name
                    // keeps only the last count.
                    TabBadgeStore.INSTANCE.setBadgeCount(name, num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
