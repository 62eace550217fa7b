package com.netease.nimlib.sdk.mixpush;

import android.util.Pair;

/**
 * Stand-in for the NIM IM SDK's push client: keeps the app's callback that supplies a vendor-push
 * token by hand (nothing asks it here: vendor push services do not exist).
 */
public final class NIMPushClient {
    private static ManuallyProvidePushTokenCallback callback;

    private NIMPushClient() {
    }

    public static void registerManuallyProvidePushTokenCallback(ManuallyProvidePushTokenCallback tokenCallback) {
        callback = tokenCallback;
    }

    public interface ManuallyProvidePushTokenCallback {
        Pair<Integer, String> getToken(int suggestedPushType);
    }
}
