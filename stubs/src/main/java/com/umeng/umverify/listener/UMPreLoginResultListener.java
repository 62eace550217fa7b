// Stand-in for Umeng's one-tap verify SDK (not served): the pre-fetch result callback.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
