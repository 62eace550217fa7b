package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import standin.call.NimSession;

/**
 * Stand-in for the NIM IM SDK's entry point (not served): the app's client, a
 * standin.call.NimSession that talks to the in-process signalling server standin.call.SignalServer.
 * A test that plays another phone opens a client of its own with NimSession.open().
 */
public final class NIMClient {
    private NIMClient() {
    }

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        NimSession.app().config(options, info);
    }

    public static void initSDK() {
        NimSession.app().initSDK();
    }

    public static <T> T getService(Class<T> service) {
        return NimSession.app().getService(service);
    }

    public static StatusCode getStatus() {
        return NimSession.app().getStatus();
    }
}
