package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/** Stand-in for Huawei ScanKit (com.huawei.hms:scanplus, not served): only the members the app calls; decoding is ZXing's. */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
