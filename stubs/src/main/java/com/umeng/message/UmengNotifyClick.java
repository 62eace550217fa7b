// Stand-in for Umeng push's UmengNotifyClick (newer push SDKs; the served push 6.0.1 lacks it): the
// helper an activity uses to receive the message of a tapped offline (vendor channel) notification.
// The vendor channels cannot deliver here, so the message is read as the online click does: the
// intent's "body" extra, the message JSON. Only the members the app calls are here; a missing or
// unreadable body gives no message.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick {

    public abstract void onMessage(UMessage msg);

    public void onCreate(Activity activity, Intent intent) {
        deliver(intent);
    }

    public void onNewIntent(Intent intent) {
        deliver(intent);
    }

    private void deliver(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra("body");
        if (TextUtils.isEmpty(body)) {
            return;
        }
        UMessage message;
        try {
            message = new UMessage(new JSONObject(body));
        } catch (Exception e) {
            return;
        }
        onMessage(message);
    }
}
