// Stand-in for the AMap 3D map SDK's MapsInitializer (the served map SDK predates the privacy calls
// and its native renderer cannot run here): it keeps the privacy state that the app reports. It
// replaces the jar's own class, so it also holds the settings the jar's other classes read, with
// the jar's defaults.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static final int HTTP = 1;
    public static final int HTTPS = 2;
    public static String sdcardDir = "";
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;
    private static boolean netWorkEnable = true;
    private static boolean loadWorldGridMap;
    private static boolean textureViewDestroySync = true;
    private static boolean textureDestroyedRender;
    private static boolean textureSizeChangedInvoked;
    private static boolean supportRecycleView = true;
    private static boolean terrainEnable;
    private static int protocol = HTTP;
    private static ExceptionLogger exceptionLogger;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean getNetWorkEnable() {
        return netWorkEnable;
    }

    public static void setNetWorkEnable(boolean enable) {
        netWorkEnable = enable;
    }

    public static boolean isLoadWorldGridMap() {
        return loadWorldGridMap;
    }

    public static boolean getTextureViewDestorySync() {
        return textureViewDestroySync;
    }

    public static boolean getTextureDestroyRender() {
        return textureDestroyedRender;
    }

    public static boolean getTextureSizeChangedInvoked() {
        return textureSizeChangedInvoked;
    }

    public static boolean isSupportRecycleView() {
        return supportRecycleView;
    }

    public static void setSupportRecycleView(boolean support) {
        supportRecycleView = support;
    }

    public static boolean isTerrainEnable() {
        return terrainEnable;
    }

    public static int getProtocol() {
        return protocol;
    }

    public static ExceptionLogger getExceptionLogger() {
        return exceptionLogger;
    }
}
