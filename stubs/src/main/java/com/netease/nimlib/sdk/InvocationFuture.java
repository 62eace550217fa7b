package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM IM SDK's pending request: the stand-in client answers it through the
 * callback set here.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
