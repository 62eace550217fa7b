package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the WeChat app, which cannot run here (test tooling, not part of the app). It is
 * "installed" with WeChat's signing certificate (the one the served WeChat SDK checks), takes the
 * sign-in request the app sends it, and answers the app's WXEntryActivity through the SDK's own
 * channel (MMessageActV2), as WeChat does: with an auth code chosen by the test, which the stand-in
 * server knows (seed "wechat.codes"). It can also hand the app a link shared in WeChat, and it
 * keeps the mini program the app asks it to open.
 */
public final class WeChatStandIn {
    static final String PACKAGE = "com.tencent.mm";

    private WeChatStandIn() {
    }

    /** WeChat on the device, signed as the SDK expects. */
    public static void install(Application app) throws ReflectiveOperationException {
        java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
        miniProgram = null;
        org.robolectric.Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** The last mini program the app asked WeChat to open: app id, user name, path, type, extData. */
    static String[] miniProgram;

    /** WeChat's provider through which the SDK asks it to open a mini program. */
    public static class Provider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                miniProgram = selectionArgs;
            }
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The sign-in request that reached WeChat (null if the app sent none). */
    public static SendAuth.Req takeAuthRequest(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())
                    && intent.getExtras() != null
                    && intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                return new SendAuth.Req(intent.getExtras());
            }
        }
        return null;
    }

    /** The user agreed in WeChat: the answer to the request, carrying the given auth code. */
    public static Intent answerAuth(Application app, SendAuth.Req req, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return send(app, bundle);
    }

    /** Back from sharing a message to WeChat: the share's result. */
    public static Intent answerShare(Application app, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "webpage" + System.currentTimeMillis();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return send(app, bundle);
    }

    /** A link the user opened in WeChat from a message the app shared: messageExt carries it. */
    public static Intent showMessage(Application app, String link) {
        WXMediaMessage message = new WXMediaMessage(new WXAppExtendObject());
        message.messageExt = link;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        req.transaction = String.valueOf(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return send(app, bundle);
    }

    /** Sends the bundle to the app's WXEntryActivity as WeChat does; returns the intent that went out. */
    private static Intent send(Application app, Bundle bundle) {
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
