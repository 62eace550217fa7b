package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/** Stand-in for the NIM IM SDK's options: the app key the client logs in under, and settings it keeps. */
public class SDKOptions {
    public String appKey;
    public boolean improveSDKProcessPriority;
    public boolean checkManifestConfig;
    public MixPushConfig mixPushConfig;
}
