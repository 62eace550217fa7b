package com.telrolia.dwebview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;

import model.CallLogRecord;

/**
 * The app's WebView. It keeps, for the developer debug panel, the JSAPI calls the page made and
 * the lines it wrote to the console.
 */
public class DWebView extends WebView {

    private final ArrayList<CallLogRecord> callRecordWrapperList = new ArrayList<>();
    private final ArrayList<String> consoleLogList = new ArrayList<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<CallLogRecord> getCallRecordWrapperList() {
        return callRecordWrapperList;
    }

    public ArrayList<String> getConsoleLogList() {
        return consoleLogList;
    }
}
