/*
 * Only holds the settings, which ScanUtil's ZXing decoding ignores, reading every format it knows.
 */
package com.huawei.hms.ml.scan;

/** Stand-in for Huawei ScanKit (com.huawei.hms:scanplus, not served): only the members the app calls; decoding is ZXing's. */
public class HmsScanAnalyzerOptions {
    public final int scanType;
    public final boolean photoMode;

    HmsScanAnalyzerOptions(int scanType, boolean photoMode) {
        this.scanType = scanType;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int scanType = HmsScan.ALL_SCAN_TYPE;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int all = type;
            for (int t : moreTypes) {
                all |= t;
            }
            scanType = all;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanType, photoMode);
        }
    }
}
