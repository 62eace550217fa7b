package app.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telrolia.dwebview.wrapper.WebViewWrapper;
import com.telrolia.ecloudbase.R;

import dialog.ConfirmDialog;
import webview.TitleListener;

/**
 * Base of the fragments that show a web page (WebContainerFragment, SurroundingFragment): the
 * layout with its DWebView, the page's url from the arguments ("url"), its title to the host
 * activity (TitleListener), its progress, console lines and alert() as a tips dialog. The debug
 * panel finds these in an activity and reads the page through webViewWrapper.
 */
public abstract class BaseWebFragment extends Fragment {

    /** The page's web view; null while the fragment has none. */
    protected WebViewWrapper webViewWrapper;

    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    /** Sets up the web view and, unless an auth code must be fetched first, loads the url. */
    public void initViews(View rootView) {
        webViewWrapper = rootView.findViewById(R.id.web_view_wrapper);
        final WebView webView = webViewWrapper.getWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseWebFragment.this.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onUrlLoaded(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getActivity() instanceof TitleListener) {
                    ((TitleListener) getActivity()).onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webViewWrapper.getWebHorizenProgressBar().setProgress(newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                webViewWrapper.getWebView().getConsoleLogList().add(message.message());
                return super.onConsoleMessage(message);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showTipsDialog(message);
                result.confirm();
                return true;
            }
        });
        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString("url");
        if (!hasAuthCode() && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** True when the url needs a third-party auth code before it can load. */
    public boolean hasAuthCode() {
        return false;
    }

    public void onPageStarted(String url, Bitmap favicon) {
    }

    public void onUrlLoaded(String url) {
    }

    public void showTipsDialog(String message) {
        if (isAdded() && !isStateSaved()) {
            new ConfirmDialog().setMessage(message).setButtonTexts(getString(R.string.confirm)).showDialog(getChildFragmentManager());
        }
    }

    /** The host's action bar shows its up (back) arrow. */
    public void setBackVisible(boolean visible) {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(visible);
            }
        }
    }

    /** The fragment adds its options menu to the host's action bar. */
    public void setMenuVisible(boolean visible, boolean animate) {
        setHasOptionsMenu(visible);
    }

    /** The developer menu shows only in developer mode. */
    public void setDeveloperMode(boolean developer, boolean animate) {
        setMenuVisible(developer, animate);
    }

    public boolean canGoBack() {
        return webViewWrapper != null && webViewWrapper.getWebView().canGoBack();
    }

    public void goBack() {
        if (webViewWrapper != null) {
            webViewWrapper.getWebView().goBack();
        }
    }
}
