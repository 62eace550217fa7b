/*
 * Stacks a full-size DWebView and, added after it so it draws on top, a loading bar along the top
 * edge. Both are created in the constructor and exposed through getters for the code that drives
 * the page.
 */
package com.telrolia.dwebview.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrolia.dwebview.webview.DWebView;

/**
 * A frame that holds the page's DWebView and its loading bar.
 */
public class WebViewWrapper extends FrameLayout {

    private final DWebView webView;
    private final WebHorizenProgressBar progressBar;

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new DWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new WebHorizenProgressBar(context);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
    }

    public WebHorizenProgressBar getWebHorizenProgressBar() {
        return progressBar;
    }

    public DWebView getWebView() {
        return webView;
    }
}
