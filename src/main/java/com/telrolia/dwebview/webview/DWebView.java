/*
 * Exposes this view itself to page script under one bridge name and routes each call to an object
 * registered by namespace. It uses reflection to find a public method marked @JavascriptInterface.
 * call splits the dotted name, parses the JSON argument, and then does one of two things: it
 * returns the result inline, or it hands the method a PageCallback that later posts script on the
 * main thread. Finished calls, failures and missing methods are appended to an in-memory log,
 * which is read through getCallRecordWrapperList.
 */
package com.telrolia.dwebview.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import app.jsapi.JsCallback;
import model.CallLogRecord;

import org.json.JSONObject;

/**
 * The app's WebView with its JS bridge. Objects added with addJavascriptObject are reached by the
 * page through one interface, "_dsbridge": call("namespace.method", {"data": ..., "_dscbstub":
 * "cb"}). A method taking (Object) answers at once with {"code":0,"data":result}; a method taking
 * (Object, JsCallback) answers later through window[cb](data). It keeps, for the developer debug
 * panel, the JSAPI calls the page made and the lines it wrote to the console.
 */
public class DWebView extends WebView {

    private final ArrayList<CallLogRecord> callRecordWrapperList = new ArrayList<>();
    private final ArrayList<String> consoleLogList = new ArrayList<>();
    private final HashMap<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Only this view's own annotated methods, call among them, are exposed directly.
        // Registered objects are reached through call.
        super.addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored under the empty key, which call uses for names without a dot.
        // Registering the same namespace again replaces the earlier object.
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    @JavascriptInterface
    public String call(String methodName, String argStr) {
        // The name splits at the last dot: "a.b.fn" looks up namespace "a.b" and method "fn". A
        // bare "fn" gives dot -1, the empty namespace and the whole name.
        int dot = methodName.lastIndexOf('.');
        Object target = javascriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        JSONObject ret = new JSONObject();
        try {
            // code starts at -1, so an early return or an exception leaves the page with a failure
            // code.
            ret.put("code", -1);
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            Object data = args.isNull("data") ? null : args.get("data");
            // A callback stub means the page expects a later answer, so findMethod prefers a
            // two-parameter method.
            String stub = args.optString("_dscbstub", null);
            Method method = target == null ? null : findMethod(target, name, stub != null);
            if (method == null) {
                record(methodName, argStr, "Js bridge method not found: " + methodName);
                return ret.toString();
            }
            // Two-parameter methods answer through PageCallback. The returned JSON then carries no
            // data, and the call is logged only when the callback completes.
            if (method.getParameterTypes().length == 2) {
                method.invoke(target, data, new PageCallback(methodName, argStr, stub));
            } else {
                Object result = method.invoke(target, data);
                ret.put("data", result);
                record(methodName, argStr, String.valueOf(result));
            }
            ret.put("code", 0);
        } catch (Exception e) {
            // Reflection wraps exceptions thrown by the method, so the cause is logged when there
            // is one. The code stays -1.
            record(methodName, argStr, String.valueOf(e.getCause() != null ? e.getCause() : e));
        }
        return ret.toString();
    }

    /**
     * Returns the first method named name whose parameter count matches the kind of call: 2 with a
     * stub, 1 without. Failing that, it returns the last such method with one or two parameters,
     * or null.
     */
    private static Method findMethod(Object target, String name, boolean async) {
        Method found = null;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                int count = method.getParameterTypes().length;
                if (count == (async ? 2 : 1)) {
                    return method;
                }
                if (count == 1 || count == 2) {
                    found = method;
                }
            }
        }
        return found;
    }

    private void record(String method, String params, String result) {
        callRecordWrapperList.add(new CallLogRecord(method, params, result, System.currentTimeMillis()));
    }

    /** Hands a value to the page's callback on the main thread; complete ends the call. */
    private class PageCallback implements JsCallback<Object> {
        private final String method, params, stub;

        PageCallback(String method, String params, String stub) {
            this.method = method;
            this.params = params;
            this.stub = stub;
        }

        @Override
        public void complete(Object retValue) {
            deliver(retValue, true);
        }

        @Override
        public void complete() {
            deliver(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            deliver(value, false);
        }

        /**
         * Progress values reach the page without being logged and keep the window function. The
         * completing value is logged, and the function is deleted after it is called.
         */
        private void deliver(final Object value, final boolean complete) {
            if (complete) {
                record(method, params, String.valueOf(value));
            }
            // Without a stub the page has nothing to call, so only the log entry is made.
            if (stub == null) {
                return;
            }
            // Strings become quoted JSON literals. Other values go through JSONObject.wrap, so a
            // Map becomes an object literal and null becomes the text null.
            String arg = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
            final String js = "try{window." + stub + "(" + arg + ");"
                    + (complete ? "delete window." + stub + ";" : "") + "}catch(e){}";
            // evaluateJavascript must run on the main thread, while the callback may be completed
            // on the bridge's background thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later entries.
     */
    public ArrayList<CallLogRecord> getCallRecordWrapperList() {
        return callRecordWrapperList;
    }

    public ArrayList<String> getConsoleLogList() {
        return consoleLogList;
    }
}
