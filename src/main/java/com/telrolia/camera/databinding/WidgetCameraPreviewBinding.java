/*
 * Wraps the camera preview widget layout in a typed holder. inflate builds it and passes the root
 * to bind, which looks up eight required children and returns them with the ConstraintLayout root.
 * The children are a CameraX PreviewView, a VideoView, a FrameLayout, the custom CaptureLayout and
 * FocusView, and three ImageViews. bind checks them in declaration order and throws on the first
 * missing ID, naming it, so a returned binding holds no null views.
 */
package com.telrolia.camera.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.camera.R;
import com.telrolia.camera.widget.CaptureLayout;
import com.telrolia.camera.widget.FocusView;

public final class WidgetCameraPreviewBinding implements ViewBinding {
    @NonNull
    public final CaptureLayout captureLayout;

    @NonNull
    public final FrameLayout flVideoRoot;

    @NonNull
    public final FocusView focusView;

    @NonNull
    public final ImageView ivCameraSwitch;

    @NonNull
    public final ImageView ivFlash;

    @NonNull
    public final ImageView ivPhoto;

    /**
     * The CameraX PreviewView from androidx.camera.view. It is held as that type, so the layout
     * must declare that class for this ID.
     */
    @NonNull
    public final PreviewView preview;

    /**
     * Private, and getRoot returns it as the ConstraintLayout that bind cast it to.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final VideoView videoView;

    /**
     * Private, so every instance comes from bind after all eight lookups have succeeded.
     */
    private WidgetCameraPreviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull CaptureLayout captureLayout, @NonNull FrameLayout flVideoRoot,
            @NonNull FocusView focusView, @NonNull ImageView ivCameraSwitch,
            @NonNull ImageView ivFlash, @NonNull ImageView ivPhoto, @NonNull PreviewView preview,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.captureLayout = captureLayout;
        this.flVideoRoot = flVideoRoot;
        this.focusView = focusView;
        this.ivCameraSwitch = ivCameraSwitch;
        this.ivFlash = ivFlash;
        this.ivPhoto = ivPhoto;
        this.preview = preview;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that addView below attaches at most once, while parent, when
        // non-null, still sets the root's layout params.
        View root = inflater.inflate(R.layout.widget_camera_preview, parent, false);
        // attachToParent true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetCameraPreviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id tracks the view being looked up. For example, if the captureLayout lookup
            // succeeds but flVideoRoot returns null, the break leaves id as R.id.flVideoRoot and
            // the message names it.
            id = R.id.captureLayout;
            // Custom widget types are looked up by class like the platform ones, so a view with
            // this ID of another class throws ClassCastException at this assignment.
            CaptureLayout captureLayout = ViewBindings.findChildViewById(rootView, id);
            if (captureLayout == null) {
                break missingId;
            }

            id = R.id.flVideoRoot;
            FrameLayout flVideoRoot = ViewBindings.findChildViewById(rootView, id);
            if (flVideoRoot == null) {
                break missingId;
            }

            id = R.id.focusView;
            FocusView focusView = ViewBindings.findChildViewById(rootView, id);
            if (focusView == null) {
                break missingId;
            }

            id = R.id.ivCameraSwitch;
            ImageView ivCameraSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivCameraSwitch == null) {
                break missingId;
            }

            id = R.id.ivFlash;
            ImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
            if (ivFlash == null) {
                break missingId;
            }

            id = R.id.ivPhoto;
            ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.preview;
            PreviewView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.videoView;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout, so another root type throws ClassCastException.
            return new WidgetCameraPreviewBinding((ConstraintLayout) rootView, captureLayout, flVideoRoot, focusView, ivCameraSwitch, ivFlash, ivPhoto, preview, videoView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
