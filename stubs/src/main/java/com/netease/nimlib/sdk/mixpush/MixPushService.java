package com.netease.nimlib.sdk.mixpush;

/** Stand-in for the NIM IM SDK's vendor-push switch; vendor push services do not exist here. */
public interface MixPushService {
    void registerPush(boolean enable);
}
