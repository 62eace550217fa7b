/*
 * Hosts a web page in a fragment and connects it to native code through a WebJsBridge.
 * onViewCreated creates the bridge, applies the developer-mode preference, configures the
 * DWebView, installs webViewClient and registers for NamedStore events. Those events, activity
 * results and visibility changes are then forwarded to the bridge. webViewClient serves three
 * specific script URLs from locally read assets, keeps http and https pages inside the web view
 * and sends other schemes to outside activities, and onDestroyView ends the event registration.
 */
package app.webview;

import app.jsbridge.WebJsBridge;

import app.base.BaseWebFragment;
import app.util.PreferenceUtil;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.Subscribe;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common.EncryptedAssetReader;
import app.common2.NamedStore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.didi.drouter.annotation.Router;
import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.dwebview.wrapper.WebHorizenProgressBar;
import com.telrolia.dwebview.wrapper.WebViewWrapper;
import com.telrolia.ecloudbase.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Router(path = "/base/surrounding")
public class SurroundingFragment extends BaseWebFragment {
    /**
     * Null until onViewCreated runs, which is why every forwarding method checks it first.
     */
    public WebJsBridge jsBridge;

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    /**
     * Runs on the main thread. Both messages are dropped until onViewCreated sets the jsBridge,
     * and a touch message without data is dropped too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnHandleMessage(NamedStore msg) {
        String name = msg.getName();
        if (name.equals("wxRespMessageCode")) {
            // The casts throw ClassCastException if a message carries a value of another type
            // under these keys.
            Bundle data = (Bundle) msg.get("resp");
            if (jsBridge != null) {
                jsBridge.onRestoreState(data);
            }
        } else if (name.equals("monitorTouchEvent")) {
            JSONObject data = (JSONObject) msg.get("monitorTouchEventData");
            if (data != null && jsBridge != null) {
                jsBridge.handleTouchEvent(data);
            }
        }
    }

    /**
     * Does nothing when the wrapper or its web view is absent, for example before onViewCreated.
     */
    public void addJsInterface(Object object, String name) {
        if (webViewWrapper != null) {
            DWebView webView = webViewWrapper.getWebView();
            if (webView != null) {
                webView.addJavascriptObject(object, name);
            }
        }
    }

    public void reloadWebView() {
        if (webViewWrapper != null) {
            DWebView webView = webViewWrapper.getWebView();
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Swaps the WebView's private zoom controller for one whose controls are hidden, by
     * reflection; where that field does not exist or cannot be set, the exception is ignored and
     * the web view is left as it was.
     */
    public void disableZoomControls(View webview) {
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController controller = new ZoomButtonsController(webview);
            controller.getZoomControls().setVisibility(View.GONE);
            field.set(webview, controller);
        } catch (Exception ignored) {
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
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the NamedStore registration made in onViewCreated, so no further messages reach
        // this fragment once its view is gone.
        NamedStore.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (jsBridge != null) {
            // Passes the raw hidden flag, so true means the fragment was just hidden.
            jsBridge.notifyVisibilityChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment reports itself on resume, so a hidden one that resumes with its
        // activity stays silent to the page.
        if (isVisible()) {
            if (jsBridge != null) {
                jsBridge.notifyVisible();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The jsBridge is created before the wrapper null check, so events and activity results
        // still reach it when there is no web view.
        jsBridge = new WebJsBridge(this);
        // Read with a default of false, so an unset preference leaves developer mode off.
        Boolean isDev = (Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", Boolean.FALSE);
        setDeveloperMode(isDev, false);
        // Without a wrapper the setup stops here, and the fragment is never registered for
        // NamedStore events.
        if (webViewWrapper == null) {
            return;
        }
        //加载进度条
        WebHorizenProgressBar progressBar = webViewWrapper.getWebHorizenProgressBar();
        if (progressBar != null) {
            progressBar.setColor(ContextCompat.getColor(AppGlobals.getApplication(), R.color.theme_color));
        }
        //自定义webview
        DWebView webView = webViewWrapper.getWebView();
        if (webView != null) {
            // Page scripts reach the bridge under the name ec.
            webView.addJavascriptObject(jsBridge, "ec");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.getLoadWithOverviewMode();
            int cacheMode = AccountHelper.getWebCacheMode();
            // Only a web cache mode of 1 keeps the default caching; any other value, such as 0,
            // loads every resource without the cache.
            webSettings.setCacheMode(cacheMode != 1 ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
            disableZoomControls(webView);
            webView.setWebViewClient(webViewClient);
            //register eventbus
            NamedStore.register(this);
        }
    }

    /**
     * Created as a field initializer, so it exists before onViewCreated installs it.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            //用于拦截资源文件，读取本地文件流
            // 第一个js
            if (request.getUrl().toString().contains("9d8ea41fbbf960312e5e.js")) {
                try {
                    // Each of the three script names is answered with a local asset served as
                    // JavaScript; if reading it throws, the trace is printed and the request falls
                    // through to super, which leaves the load to the web view.
                    return new WebResourceResponse("application/x-javascript", "utf-8", openAsset("file1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (request.getUrl().toString().contains("45f7fad210febaa83f53.js")) {
                // 第二个js
                try {
                    return new WebResourceResponse("application/x-javascript", "utf-8", openAsset("file2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (request.getUrl().toString().contains("75c1f809c146a1fb086a.js")) {
                // 第三个js
                try {
                    return new WebResourceResponse("application/x-javascript", "utf-8", openAsset("file3"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load ordinary web pages itself.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                if (url.contains("toon://")) {
                    if (url.contains("toon://bosssdk/openbosssdk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    // Other schemes, such as tel:, are offered to any activity that handles
                    // ACTION_VIEW for them.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // A failure such as no matching activity is only printed, and the URL still counts
                // as handled.
                e.printStackTrace();
            }
            // True stops the web view from loading any non-web URL itself.
            return true;
        }

        public final InputStream openAsset(String fileName) throws IOException {
            // Reads the named asset through EncryptedAssetReader; an IOException propagates to the
            // callers above, which catch it.
            return EncryptedAssetReader.INSTANCE.openDecryptedAsset(fileName);
        }
    };
}
