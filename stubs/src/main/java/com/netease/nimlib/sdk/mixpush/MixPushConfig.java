package com.netease.nimlib.sdk.mixpush;

/** Stand-in for the NIM IM SDK's vendor-push settings, kept as set; vendor push services do not exist here. */
public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwAppId;
    public String hwCertificateName;
    public boolean autoSelectPushType;
    public String vivoCertificateName;
    public String honorCertificateName;
    public String oppoCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public boolean manualProvidePushToken;
}
