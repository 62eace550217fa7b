/*
 * Holds one response payload: whatever BaseHttpBean carries plus a list of DataBean entries, each
 * made of strings, numbers, flags and a nested Sm2KeyPair of two key strings. Every member is a
 * plain getter or setter with no checks, defaults or copying, so callers get back exactly what was
 * set, including null.
 */
package com.telrolia.ecloudbase.api.bean;

import java.util.List;

public class Org extends BaseHttpBean {

    /**
     * Null until setData runs; getData hands out this same list reference, so a caller that
     * changes the list changes this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the list; any field never set keeps the Java default, which is null for strings
     * and boxed numbers, 0 for int and false for boolean.
     */
    public static class DataBean {

        private String apiUrl;
        private String depName;
        /**
         * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
         */
        private int ecReqTokenEnable;
        /**
         * Boxed Integer, so it can be null; unboxing it straight into an int, as in int d =
         * getIsDeveloper(), throws NullPointerException when unset.
         */
        private Integer isDeveloper;
        /**
         * Same as isDeveloper: may be null, so check before unboxing.
         */
        private Integer isUploadLog;
        /**
         * Reads false when never set.
         */
        private boolean openTest;
        private String phone;
        private String pwdType;
        private String realName;
        private String sex;
        /**
         * Null when never set, so check it before calling getAndroidPrivateKey or
         * getAndroidPublicKey on it.
         */
        private Sm2KeyPair sm2KeyPair;
        private String sysId;
        private String sysName;
        private String tokenV;
        private String userId;
        private String userPwd;
        /**
         * Like ecReqTokenEnable, an unset value reads as 0.
         */
        private int verifyDeviceToken;

        public String getApiUrl() {
            return apiUrl;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public int getEcReqTokenEnable() {
            return ecReqTokenEnable;
        }

        public void setEcReqTokenEnable(int ecReqTokenEnable) {
            this.ecReqTokenEnable = ecReqTokenEnable;
        }

        public Integer getIsDeveloper() {
            return isDeveloper;
        }

        public void setIsDeveloper(Integer isDeveloper) {
            this.isDeveloper = isDeveloper;
        }

        public Integer getIsUploadLog() {
            return isUploadLog;
        }

        public void setIsUploadLog(Integer isUploadLog) {
            this.isUploadLog = isUploadLog;
        }

        public boolean isOpenTest() {
            return openTest;
        }

        public void setOpenTest(boolean openTest) {
            this.openTest = openTest;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPwdType() {
            return pwdType;
        }

        public void setPwdType(String pwdType) {
            this.pwdType = pwdType;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public Sm2KeyPair getSm2KeyPair() {
            return sm2KeyPair;
        }

        public void setSm2KeyPair(Sm2KeyPair sm2KeyPair) {
            this.sm2KeyPair = sm2KeyPair;
        }

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public String getSysName() {
            return sysName;
        }

        public void setSysName(String sysName) {
            this.sysName = sysName;
        }

        public String getTokenV() {
            return tokenV;
        }

        public void setTokenV(String tokenV) {
            this.tokenV = tokenV;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserPwd() {
            return userPwd;
        }

        public void setUserPwd(String userPwd) {
            this.userPwd = userPwd;
        }

        public int getVerifyDeviceToken() {
            return verifyDeviceToken;
        }

        public void setVerifyDeviceToken(int verifyDeviceToken) {
            this.verifyDeviceToken = verifyDeviceToken;
        }

        /**
         * Holds two key strings exactly as given; no format, length or pairing checks are made.
         */
        public static class Sm2KeyPair {

            private String androidPrivateKey;
            private String androidPublicKey;

            public String getAndroidPrivateKey() {
                return androidPrivateKey;
            }

            public void setAndroidPrivateKey(String androidPrivateKey) {
                this.androidPrivateKey = androidPrivateKey;
            }

            public String getAndroidPublicKey() {
                return androidPublicKey;
            }

            public void setAndroidPublicKey(String androidPublicKey) {
                this.androidPublicKey = androidPublicKey;
            }
        }
    }
}
