package com.telrolia.ecloudbase.api.bean;

/**
 * One browser-kernel package: where to get it, its MD5 and its package name.
 */
public class WebViewDownloadInfo {

    private String url;
    private String md5;
    private String packageName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
