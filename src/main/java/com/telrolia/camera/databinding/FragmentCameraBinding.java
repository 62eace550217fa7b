/*
 * Wraps the camera fragment layout in a typed holder. inflate builds the view tree and passes its
 * root to bind, which finds the one required child, an ECloudCameraPreviewView, and stores it with
 * the root FrameLayout. If that child is missing, bind throws instead of returning a binding.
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

import com.telrolia.camera.R;
import com.telrolia.camera.widget.ECloudCameraPreviewView;

public final class FragmentCameraBinding implements ViewBinding {
    @NonNull
    public final ECloudCameraPreviewView cameraPreview;

    @NonNull
    private final FrameLayout rootView;

    private FragmentCameraBinding(@NonNull FrameLayout rootView,
            @NonNull ECloudCameraPreviewView cameraPreview) {
        this.rootView = rootView;
        this.cameraPreview = cameraPreview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent still supply layout params while the attach happens below, so
        // the root is added exactly once.
        View root = inflater.inflate(R.layout.fragment_camera, parent, false);
        // parent may be null only when attachToParent is false, because null with true throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraBinding bind(@NonNull View rootView) {
        int id;
        // break missingId jumps past the return with id still set to the lookup that failed, so
        // the message below names that view.
        missingId: {
            id = R.id.cameraPreview;
            ECloudCameraPreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
            if (cameraPreview == null) {
                break missingId;
            }

            // Casts the root to FrameLayout, so a layout with another root type throws
            // ClassCastException here.
            return new FragmentCameraBinding((FrameLayout) rootView, cameraPreview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
