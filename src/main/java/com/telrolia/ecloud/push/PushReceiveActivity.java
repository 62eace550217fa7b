/*
 * Receives a tapped push notification, passes its JSON body to PushHelper, asks the routed notice
 * service to open the notice if one is registered, then closes.
 */
package com.telrolia.ecloud.push;

import app.router.RouterFacade;

import push.PushHelper;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import notice.NoticeService;

/**
 * 用于接收并且解析推送过来的消息
 */
public class PushReceiveActivity extends UmengNotifyClickActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The payload is read from the "body" extra and passed on as is; it is null when that
        // extra is absent.
        String json = intent.getStringExtra("body");
        PushHelper.handleExtraJson(json);
        NoticeService noticeService = RouterFacade.getService(NoticeService.class).setAlias("/notification/noticeservice").getService();
        if (noticeService != null) {
            noticeService.openNotice();
        }
        // Finishes whether or not a notice service was found, so this activity does not stay on
        // screen after a message.
        finish();
    }
}
