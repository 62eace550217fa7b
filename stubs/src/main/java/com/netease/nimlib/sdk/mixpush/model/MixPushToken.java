/*
 * All fields are final, set only by the constructor.
 */
package com.netease.nimlib.sdk.mixpush.model;

/** Stand-in for the NIM IM SDK's vendor-push token. */
public class MixPushToken {
    private final int pushType;
    private final String tokenName;
    private final String token;

    public MixPushToken(int pushType, String tokenName, String token) {
        this.pushType = pushType;
        this.tokenName = tokenName;
        this.token = token;
    }

    public int getPushType() {
        return pushType;
    }

    public String getTokenName() {
        return tokenName;
    }

    public String getToken() {
        return token;
    }
}
