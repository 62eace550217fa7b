package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NIM IM SDK's observer (com.netease.nimlib:basesdk with signalling is not
 * served): what the stand-in client hands its events to, on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
