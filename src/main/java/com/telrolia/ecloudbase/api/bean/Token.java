/*
 * Holds a token response as a single DataBean: access and refresh tokens with their expiry
 * numbers, a cache key, a token type, a dotNet flag, loosely typed error and scope values and an
 * app version string. All members are plain accessors except getEpAppVersion, which never returns
 * null.
 */
package com.telrolia.ecloudbase.api.bean;

import com.google.gson.annotations.SerializedName;

public class Token extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String accessToken;
        private String cacheKey;
        /**
         * True when the org server is a .NET one; LoginManager then reads the v3 action menu.
         */
        private boolean dotNet;
        /**
         * Gson reads and writes this field under the JSON key "error", so renaming the Java field
         * is harmless but changing the annotation value breaks the match.
         */
        @SerializedName("error")
        private Object errorX;
        private String refreshToken;
        private long refreshTokenExp;
        /**
         * Also Object, with the same rule as errorX: check the runtime type before use.
         */
        private Object scope;
        /**
         * Primitive long, so a missing expiry reads as 0, as does refreshTokenExp.
         */
        private long tokenExp;
        private String tokenType;

        /**
         * Starts as "1.0.0", but the setter can still store null, which is why the getter falls
         * back.
         */
        private String epAppVersion = "1.0.0";

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getCacheKey() {
            return cacheKey;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public boolean getDotNet() {
            return dotNet;
        }

        public void setDotNet(boolean dotNet) {
            this.dotNet = dotNet;
        }

        public String getEpAppVersion() {

            // Null maps back to "1.0.0": after setEpAppVersion(null) this returns "1.0.0", while
            // an empty string is returned unchanged.
            if (epAppVersion == null) {
                return "1.0.0";
            }
            return epAppVersion;
        }

        public void setEpAppVersion(String epAppVersion) {
            this.epAppVersion = epAppVersion;
        }

        public Object getErrorX() {
            return errorX;
        }

        public void setErrorX(Object errorX) {
            this.errorX = errorX;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public long getRefreshTokenExp() {
            return refreshTokenExp;
        }

        public void setRefreshTokenExp(long refreshTokenExp) {
            this.refreshTokenExp = refreshTokenExp;
        }

        public Object getScope() {
            return scope;
        }

        public void setScope(Object scope) {
            this.scope = scope;
        }

        public long getTokenExp() {
            return tokenExp;
        }

        public void setTokenExp(long tokenExp) {
            this.tokenExp = tokenExp;
        }

        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }
    }
}
