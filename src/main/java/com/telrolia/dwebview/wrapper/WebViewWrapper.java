package com.telrolia.dwebview.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrolia.dwebview.webview.DWebView;

/**
 * A frame that holds the page's DWebView.
 */
public class WebViewWrapper extends FrameLayout {

    private final DWebView webView;

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new DWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public DWebView getWebView() {
        return webView;
    }
}
