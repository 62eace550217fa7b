package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.mixpush.model.MixPushToken;

/** Stand-in for the NIM IM SDK's vendor-push token observers; no vendor push hands out a token here. */
public interface MixPushServiceObserve {
    void observeMixPushToken(Observer<MixPushToken> observer, boolean register);
}
