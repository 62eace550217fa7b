package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM IM SDK's login states: not logged in, logged in, and kicked out by a login
 * of the same account elsewhere (which the SDK does not undo by itself).
 */
public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT;

    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }

    public boolean wontAutoLoginForever() {
        return this == KICKOUT;
    }
}
