// Stand-in for the agoo base class of Umeng push's UmengNotifyClickActivity (served push 6.0.1;
// this class replaces the one in its jar): the real one hands the tapped vendor-channel intent to
// agoo's vendor parsers and ACCS on a worker thread, which cannot run here, and only then calls
// onMessage. Here the intent is taken as agoo hands it on, carrying the message JSON as its "body"
// extra, and onMessage gets it at once. Only the members the SDK and the app call are here.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class BaseNotifyClickActivity extends Activity {
    public static Set<INotifyListener> notifyListeners;

    public static void addNotifyListener(INotifyListener listener) {
        if (notifyListeners == null) {
            notifyListeners = new HashSet<>();
        }
        notifyListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onMessage(Intent intent) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }
}
