/*
 * Holds integer IDs for four layouts as static, non-final ints read at run time.
 */
package com.telrolia.camera;

public final class R$layout {
    public static int fragmentCamera = 2131427504;

    public static int watermarkBottomAppend = 2131427743;

    public static int watermarkLayout = 2131427744;

    public static int widgetCameraPreview = 2131427745;
}
