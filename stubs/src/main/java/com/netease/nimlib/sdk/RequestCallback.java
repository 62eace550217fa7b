package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM IM SDK's request callback: the answer of one request of the stand-in
 * client, on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
