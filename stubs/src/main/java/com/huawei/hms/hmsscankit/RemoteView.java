/*
 * Shows and decodes frames as the ScanKit view does, but switchLight only flips the flag that
 * getLightStatus reports, where ScanKit turns the flashlight on or off.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import standin.camera.StandInCamera;

/**
 * Stand-in for Huawei ScanKit's RemoteView (com.huawei.hms:scanplus, not served), the camera view
 * that scans: while resumed it shows and reads the frame the camera sees
 * (standin.camera.StandInCamera) with ZXing, reports a code found in it (once, unless scanning
 * continuously) and offers the torch when the frame is dark.
 */
public class RemoteView extends FrameLayout {
    private static final int DARK = 60;
    /** How often the camera's frame is read while resumed. */
    private static final long FRAME_MS = 200;
    private final boolean continuouslyScan;
    private final ImageView frameView;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightCallback;
    private boolean lightOn;
    private boolean resumed;
    private boolean done;
    private final Runnable reader = this::scanFrame;

    RemoteView(Activity context, boolean continuouslyScan) {
        super(context);
        this.continuouslyScan = continuouslyScan;
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        removeCallbacks(reader);
        post(reader);
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        resumed = false;
        resultCallback = null;
        lightCallback = null;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightCallback = callback;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    private void scanFrame() {
        if (!resumed || done) {
            return;
        }
        postDelayed(reader, FRAME_MS);
        Bitmap frame = BitmapFactory.decodeFile(StandInCamera.frame.getPath());
        frameView.setImageBitmap(frame);
        if (frame == null) {
            return;
        }
        if (lightCallback != null) {
            lightCallback.onVisibleChanged(ScanUtil.brightness(frame) < DARK);
        }
        HmsScan[] found = ScanUtil.decodeWithBitmap(getContext(), frame, new HmsScanAnalyzerOptions.Creator().create());
        if (found.length > 0 && resultCallback != null) {
            done = !continuouslyScan;
            resultCallback.onResult(found);
        }
    }

    public static class Builder {
        private Activity context;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        /**
         * The box is ignored and the whole frame is decoded, while ScanKit scans only inside it.
         */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /**
         * The formats are ignored and ZXing tries every format it reads, while ScanKit keeps to
         * those given.
         */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, continuouslyScan);
        }
    }
}
