// Stand-in for Umeng's one-tap verify SDK (not served): the look of the authorization page. The
// stand-in keeps what is set; there is no page to draw it on.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

public class UMAuthUIConfig {
    private String logBtnText;
    private boolean privacyState;
    private String appPrivacyTwoName, appPrivacyTwoUrl, appPrivacyThreeName, appPrivacyThreeUrl;

    public String getLogBtnText() {
        return logBtnText;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public String getAppPrivacyTwoUrl() {
        return appPrivacyTwoUrl;
    }

    public String getAppPrivacyThreeUrl() {
        return appPrivacyThreeUrl;
    }

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        /**
         * Like most setters here, this drops its argument, unlike Umeng's builder, which keeps
         * each value for the authorization page; only the login button text, privacy state and
         * second and third privacy entries are stored.
         */
        public Builder setStatusBarColor(int color) { return this; }

        public Builder setLightColor(boolean light) { return this; }

        public Builder setLogoImgDrawable(Drawable drawable) { return this; }

        public Builder setLogoHeight(int height) { return this; }

        public Builder setLogoWidth(int width) { return this; }

        public Builder setSloganTextSize(int size) { return this; }

        public Builder setSloganOffsetY(int offsetY) { return this; }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) { return this; }

        public Builder setSwitchAccHidden(boolean hidden) { return this; }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setPrivacyBefore(String text) { return this; }

        public Builder setVendorPrivacyPrefix(String prefix) { return this; }

        public Builder setVendorPrivacySuffix(String suffix) { return this; }

        public Builder setProtocolAction(String action) { return this; }

        public Builder setCheckedImgDrawable(Drawable drawable) { return this; }

        public Builder setUncheckedImgDrawable(Drawable drawable) { return this; }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.appPrivacyTwoName = name;
            config.appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyThree(String name, String url) {
            config.appPrivacyThreeName = name;
            config.appPrivacyThreeUrl = url;
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) { return this; }

        public Builder setNavHidden(boolean hidden) { return this; }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
