package com.telrolia.ecloudbase.api.bean;

/**
 * The browser-kernel file: checkVersion is the lowest WebView major version the pages need, and
 * download names the kernel package to offer, one entry per Android level (a5 below API 23, a6 on
 * 23, a7 from 24 on).
 */
public class WebViewCheckInfo {

    private Integer checkVersion;
    private DownloadBean download;

    public Integer getCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(Integer checkVersion) {
        this.checkVersion = checkVersion;
    }

    public DownloadBean getDownload() {
        return download;
    }

    public void setDownload(DownloadBean download) {
        this.download = download;
    }

    public static class DownloadBean {

        private WebViewDownloadInfo a5;
        private WebViewDownloadInfo a6;
        private WebViewDownloadInfo a7;

        public WebViewDownloadInfo getA5() {
            return a5;
        }

        public void setA5(WebViewDownloadInfo a5) {
            this.a5 = a5;
        }

        public WebViewDownloadInfo getA6() {
            return a6;
        }

        public void setA6(WebViewDownloadInfo a6) {
            this.a6 = a6;
        }

        public WebViewDownloadInfo getA7() {
            return a7;
        }

        public void setA7(WebViewDownloadInfo a7) {
            this.a7 = a7;
        }
    }
}
