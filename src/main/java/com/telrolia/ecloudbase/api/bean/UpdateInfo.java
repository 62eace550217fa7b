/*
 * Holds the update file as two plain beans: the outer one carries the status string and a
 * ResultBean with the release details. Every field is read and written through accessors that do
 * no checks, so a number absent from the file stays 0 and a string stays null.
 */
package com.telrolia.ecloudbase.api.bean;

/**
 * The update file: statu is "success" when result describes the latest version. whiteList holds
 * the organisation codes that get whiteMsg, deviceToken the device ids an update is limited to
 * (both empty for everyone); andForceVersion is the version code below which the update is forced.
 */
public class UpdateInfo {

    /**
     * Kept as the raw string; nothing here compares it, so result can be present or null whatever
     * statu says.
     */
    private String statu;
    private ResultBean result;

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * An int, so an absent value reads as 0.
         */
        private int versionCode;
        private String versionName;
        /**
         * Defaults to 0 when absent, and since Android version codes are positive, no installed
         * version lies below 0, so then nothing is forced. Example: with andForceVersion 120, an
         * installed 118 is forced and an installed 125 is not.
         */
        private int andForceVersion;
        private String msg;
        private String whiteMsg;
        private String updateUrl;
        /**
         * Stored exactly as given, with no format or letter-case check in these accessors.
         */
        private String fileMD5;
        private String packageName;
        /**
         * One string rather than a list: these accessors do no splitting, so a reader has to
         * separate the codes itself.
         */
        private String whiteList;
        /**
         * Also a single unsplit string, like whiteList.
         */
        private String deviceToken;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getAndForceVersion() {
            return andForceVersion;
        }

        public void setAndForceVersion(int andForceVersion) {
            this.andForceVersion = andForceVersion;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getWhiteMsg() {
            return whiteMsg;
        }

        public void setWhiteMsg(String whiteMsg) {
            this.whiteMsg = whiteMsg;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public void setFileMD5(String fileMD5) {
            this.fileMD5 = fileMD5;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(String whiteList) {
            this.whiteList = whiteList;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }
    }
}
