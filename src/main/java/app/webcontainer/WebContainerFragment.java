/*
 * Hosts a web page in a fragment whose target comes from the "url" argument and wires it to a
 * JavaScript bridge exposed to the page as "ec". Before the view exists, relative URLs are made
 * absolute against the API base URL. When the URL holds the "@code@" placeholder, initViews shows
 * a wait view and fetches a code asynchronously; handleAuth then either loads the URL with the
 * code substituted or shows a dialog that finishes the activity. Lifecycle, activity results and
 * main-thread events from NamedStore are forwarded to the bridge, which is created in
 * onViewCreated and released in onDestroyView.
 */
package app.webcontainer;

import app.jsbridge.WebJsBridge;

import io.reactivex.functions.Consumer;

import dialog.ConfirmDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.dwebview.wrapper.WebHorizenProgressBar;
import com.telrolia.dwebview.wrapper.WebViewWrapper;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.RequestTokenCodeResponse;
import com.telrolia.ecloudbase.base.BaseApplication;

import app.common.AccountHelper;
import app.common.AppGlobals;

import app.common2.NamedStore;

import app.network2.ApiClient;
import app.network2.ApiService;

import app.jsapi.JsCallback;

import app.base.BaseWebFragment;

import app.util.PreferenceUtil;

import log.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Router(path = "/base/webcontainer")
public class WebContainerFragment extends BaseWebFragment {

    /**
     * Gates the per-page WebViewUpdater work in onPageStarted; changed through setEnabled.
     */
    public Boolean enabled = Boolean.TRUE;
    /**
     * Created lazily on the first page start while enabled, then reused for every later page.
     */
    public WebViewUpdater helper = null;
    /**
     * Null until onViewCreated, so every forwarding method checks it before use.
     */
    public WebJsBridge jsBridge;
    public ConfirmDialog authFailDialog; // 鉴权失败弹出的对话框
    public io.reactivex.disposables.Disposable authRequest; // 第三方认证请求的订阅

    /**
     * Returns the decoded value of the first query parameter whose decoded name equals key; ""
     * when the parameter has no "=", and null when there is no "?", no match, or any exception.
     * For "page?appKey=a%20b&x" and key "appKey", the query "appKey=a%20b&x" splits on "&", the
     * first pair matches, and "a b" is returned.
     */
    public static String getUrlParam(String url, String key) {
        try {
            String[] urlSplits = url.split("\\?");
            if (urlSplits.length > 1) {
                String result = urlSplits[1];
                for (String param : result.split("&")) {
                    String[] pair = param.split("=");
                    if (key.equals(URLDecoder.decode(pair[0], "UTF-8"))) {
                        return pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean hasAuthCode() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");
            if (url != null && url.contains("@code@")) {
                return true;
            }
        }
        return super.hasAuthCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initViews(View rootView) {
        // 如果有第三方认证，显示等待界面
        if (hasAuthCode()) {
            rootView.findViewById(R.id.web_auth_wait).setVisibility(View.VISIBLE);
            requestAuthCode();
        } else {
            rootView.findViewById(R.id.web_auth_wait).setVisibility(View.GONE);
        }

        super.initViews(rootView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnHandleMessage(NamedStore event) {
        if (event.getName().equals("wxRespMessageCode")) {
            Bundle resp = (Bundle)event.get("resp");
            if (jsBridge != null) {
                jsBridge.onRestoreState(resp);
            }
        }
        else if (event.getName().equals("monitorTouchEvent")) {
            JSONObject dataDict = (JSONObject)event.get("monitorTouchEventData");
            if (dataDict != null)
            {
                if (jsBridge != null) {
                    jsBridge.handleTouchEvent(dataDict);
                }
            }
        }
    }

    /**
     * Silently does nothing if the wrapper or its web view is not yet available.
     */
    public void addJsInterface(Object target, String name) {
        if (webViewWrapper != null) {
            DWebView webView = webViewWrapper.getWebView();
            if (webView != null) {
                webView.addJavascriptObject(target, name);
            }
        }
    }

    public final void fixUrlArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");

            if (!TextUtils.isEmpty(url)) {
                url = url.trim();

                if (!url.startsWith("http") && !url.toLowerCase().startsWith("file")) {
                    String baseUrl = AccountHelper.getApiBaseUrl();
                    if (!TextUtils.isEmpty(baseUrl)) {
                        int i = baseUrl.lastIndexOf("/");
                        if (i > 7) {
                            baseUrl = baseUrl.substring(0, i);
                        }
                        bundle.putString("url", url.startsWith("/") ? (baseUrl + url) : (baseUrl + "/" + url));
                        // Arguments can only be replaced before state is saved; the bundle itself
                        // has already been updated in place either way.
                        if (!isStateSaved()) {
                            setArguments(bundle);
                        }
                    }
                } else {
                    bundle.putString("url", url);
                    if (!isStateSaved()) {
                        setArguments(bundle);
                    }
                }
            }
        }
    }

    /**
     * Called on the main thread from the request callbacks; success needs both the flag and a
     * non-null code.
     */
    public final void handleAuth(boolean success, String code) {
        getView().findViewById(R.id.web_auth_wait).setVisibility(View.GONE);

        // 认证成功
        if (success && code != null) {
            loadAuthUrl(code);
        }
        // 认证失败
        else {
            Logger.log("鉴权失败");
            showAuthFailDialog();
        }
    }

    /**
     * Only the path literal goes through replace, since the method call binds before the
     * concatenation: version 3 gives the base URL plus "/ebu/api/v3/getCode".
     */
    public final void requestAuthCode() {
        final String version = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        final String url = AccountHelper.getApiBaseUrl() + "/ebu/api/v@/getCode".replace("@", version);

        Logger.log("获取到的url:" + getArguments().getString("url"));
        final JSONObject paramData = new JSONObject();
        try {
            // The appKey comes from the current URL's query; a JSON failure is ignored and the
            // request is still sent.
            String appkey = getUrlParam(getArguments().getString("url"), "appKey");
            paramData.put("appkey", appkey);

        } catch (Exception e) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramData.toString());

        // The subscription is kept so onDestroyView can dispose it, which stops handleAuth from
        // running after the view is gone.
        authRequest = ApiClient.getInstance().create(ApiService.class)
                .requestTokenCode(url, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<RequestTokenCodeResponse>() {
                            @Override
                            public void accept(RequestTokenCodeResponse response) throws Exception {
                                RequestTokenCodeResponse.RequestTokenCodeData data = response.getData();
                                // An empty or missing code counts as failure, as does any error
                                // from the request.
                                if (data != null && data.getCode() != null && !TextUtils.isEmpty(data.getCode())) {
                                    handleAuth(true, data.getCode());
                                } else {
                                    handleAuth(false, null);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                                handleAuth(false, null);
                            }
                        }
                );
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        super.onPageStarted(url, favicon);
        if (enabled) {
            if (helper == null) {
                helper = new WebViewUpdater(this);
            }
            helper.fetchWebViewInfo();
        }
    }

    /**
     * On a long press over an image, asks the bridge to save the image and shows a toast when the
     * reply's "data" string contains "success".
     */
    public final void setupLongClick()
    {
        if (webViewWrapper != null) {
            DWebView webView = webViewWrapper.getWebView();
            if (webView != null) {
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        WebView.HitTestResult result = webView.getHitTestResult();
                        int type = result.getType();
                        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            String imgUrl = result.getExtra();
                            if (jsBridge != null) {
                                jsBridge.saveImageUrlToAlbum(imgUrl, new JsCallback<Object>() {
                                    @Override
                                    public void setProgressData(Object data) {

                                    }

                                    @Override
                                    public void complete() {

                                    }

                                    @Override
                                    public void complete(Object data) {
                                        if (data instanceof JSONObject) {
                                            String v = ((JSONObject) data).optString("data", "");
                                            if (v.contains("success")) {
                                                final Activity activity = getActivity();
                                                // The activity is checked before posting, and the
                                                // toast is posted to the UI thread because this
                                                // callback's thread is not fixed here.
                                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(AppGlobals.getApplication(), "保存成功！", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // Returning false leaves the long click unconsumed, so the web view's
                        // default handling still runs.
                        return false;
                    }
                });
            }
        }
    }

    public void reloadPage() {
        if (webViewWrapper != null) {
            DWebView webView = webViewWrapper.getWebView();
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the base class creates its views, so the url argument is already normalized
        // by then.
        fixUrlArgument();

        NamedStore.register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (authRequest != null) {
            authRequest.dispose();
        }

        NamedStore.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (jsBridge != null) {
            jsBridge.notifyVisibilityChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also fires while hidden, so the bridge is told only when the fragment is
        // actually visible.
        if (isVisible()) {
            if (jsBridge != null) {
                jsBridge.notifyVisible();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before the web view setup below registers it under the "ec" name.
        jsBridge = new WebJsBridge(this);

        // 读取开发者模式标记
        Boolean developer = (Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", Boolean.FALSE);

        // 默认隐藏
        setBackVisible(false);
        // The menu is shown only when the stored developer flag is true.
        setMenuVisible(developer, false);

        if (webViewWrapper != null) {
            WebHorizenProgressBar webHorizenProgressBar = webViewWrapper.getWebHorizenProgressBar();
            if (webHorizenProgressBar != null) {
                webHorizenProgressBar.setColor(androidx.core.content.ContextCompat.getColor(AppGlobals.getApplication(), R.color.theme_color));
            }
            DWebView webView = webViewWrapper.getWebView();
            if (webView != null) {
                webView.addJavascriptObject(jsBridge, "ec");
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setUseWideViewPort(true);
                webSettings.getLoadWithOverviewMode();
                // A stored cache mode of 1 uses normal caching; any other value bypasses the
                // cache.
                webSettings.setCacheMode(AccountHelper.getWebCacheMode().intValue() == 1 ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);


                disableZoomControls(webView);
                setupLongClick();
            }
        }
    }


    public final void loadAuthUrl(String code) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");

            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                url = url.replace("@code@", code);
                bundle.putString("url", url);
                if (!isStateSaved()) {
                    setArguments(bundle);
                }

                if (webViewWrapper != null) {
                    DWebView webView = webViewWrapper.getWebView();
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            }
        }
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Installs, through reflection on a private WebView field, a zoom controller whose buttons are
     * hidden; any reflection failure is swallowed, leaving zoom as set by
     * setDisplayZoomControls(false).
     */
    public void disableZoomControls(View view) {
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);

            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(view);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            field.set(view, zoomButtonsController);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when the activity is gone or finishing; any dialog still showing is dismissed
     * so only one is shown.
     */
    public final void showAuthFailDialog() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (authFailDialog != null && authFailDialog.isShowing()) {
            authFailDialog.dismissAllowingStateLoss();
        }

        authFailDialog = new ConfirmDialog();
        authFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss keeps the isShowing check above from touching a
                // closed dialog.
                authFailDialog = null;
            }
        });
        authFailDialog.setContent("三方鉴权失败！")
                .setConfirmText(getString(R.string.confirm))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming finishes the hosting activity captured above, not just this
                        // fragment.
                        activity.finish();
                    }
                })
                .showDialog(getChildFragmentManager());
    }

    @Override
    public void showTipsDialog(final String message) {
        Activity topActivity = BaseApplication.getTopActivity();
        if (topActivity instanceof FragmentActivity && topActivity != getActivity()) {
            if (webViewWrapper != null) {
                View webView = webViewWrapper.getWebView();
                if (webView != null) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTipsDialog(message);
                        }
                    }, 100);
                    return;
                }
            }
        }

        super.showTipsDialog(message);
    }

    @Override
    public void onUrlLoaded(String url) {
        super.onUrlLoaded(url);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("openScale", false)) {
            if (webViewWrapper != null) {
                DWebView webView = webViewWrapper.getWebView();
                if (webView != null) {
                    webView.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                }
            }
        }
    }
}
