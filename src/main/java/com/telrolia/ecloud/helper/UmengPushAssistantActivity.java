/*
 * Works as a trampoline for a tapped push notification. It hands the launch intent to the Umeng
 * click helper, which reports the message to the listener, then opens SplashActivity and finishes
 * itself.
 */
package com.telrolia.ecloud.helper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrolia.ecloud.R;
import com.telrolia.ecloud.splash.SplashActivity;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import log.Logger;

/**
 * 友盟推送点击辅助activity。
 * 离线状态下点击通知，用于跳到主界面
 */
public class UmengPushAssistantActivity extends AppCompatActivity {

    /**
     * Only logs the raw message; navigation is done by onCreate, not here.
     */
    public final UmengNotifyClick notifyClickListener = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage msg) {
            String msgInfo = msg.getRaw().toString();
            Logger.log("友盟离线辅助activity收到消息:" + msg.getRaw());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_push_assistant);
        // Forwarded before the splash is started and finish is called, so the helper sees this
        // activity's launch intent.
        notifyClickListener.onCreate(this, getIntent());
        startActivity(new Intent(UmengPushAssistantActivity.this, SplashActivity.class));
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an existing instance are passed to the helper as well.
        notifyClickListener.onNewIntent(intent);
    }
}
