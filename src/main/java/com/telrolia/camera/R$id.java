/*
 * Holds integer view IDs as static fields, and their names match the IDs the binding classes pass
 * to findChildViewById through R.id. The fields are not final, so their values are read at run
 * time rather than inlined at compile time.
 */
package com.telrolia.camera;

public final class R$id {
    public static int cameraPreview = 2131230939;

    public static int captureLayout = 2131230941;

    public static int clLocation = 2131230965;

    public static int flVideoRoot = 2131231115;

    public static int focusView = 2131231127;

    public static int ivCameraSwitch = 2131231228;

    public static int ivFlash = 2131231254;

    public static int ivLocation = 2131231265;

    public static int ivLocationIcon = 2131231266;

    public static int ivPhoto = 2131231278;

    public static int llName = 2131231362;

    /**
     * preview and cameraPreview are separate IDs: WidgetCameraPreviewBinding looks up preview,
     * while FragmentCameraBinding looks up cameraPreview.
     */
    public static int preview = 2131231540;

    public static int tvAppName = 2131231883;

    public static int tvLatLng = 2131232003;

    public static int tvLocation = 2131232012;

    public static int tvLocationAddress = 2131232013;

    public static int tvName = 2131232030;

    public static int tvTime = 2131232117;

    public static int tvVillageName = 2131232145;

    public static int vNameSplit = 2131232196;

    public static int vSplit = 2131232200;

    public static int vStart = 2131232203;

    public static int videoView = 2131232215;
}
