package com.huawei.hms.ml.scan;

/** Stand-in for Huawei ScanKit (com.huawei.hms:scanplus, not served): only the members the app calls; decoding is ZXing's. */
public class HmsScan {
    public static final int ALL_SCAN_TYPE = 0;
    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
