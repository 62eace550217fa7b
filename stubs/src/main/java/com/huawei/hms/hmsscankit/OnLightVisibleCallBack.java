package com.huawei.hms.hmsscankit;

/** Stand-in for Huawei ScanKit (com.huawei.hms:scanplus, not served): only the members the app calls; decoding is ZXing's. */
public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
