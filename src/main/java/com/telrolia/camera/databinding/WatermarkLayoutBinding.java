/*
 * Wraps the main watermark layout in a typed holder. inflate builds it and hands the root to bind,
 * which looks up ten required children, from clLocation to vStart, and returns them with the
 * FrameLayout root. The children are a ConstraintLayout, a LinearLayout, two ImageViews, four
 * TextViews and two plain Views. bind checks them one at a time and throws on the first missing
 * ID, naming it, so every field of a returned binding is non-null.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.camera.R;

public final class WatermarkLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout clLocation;

    @NonNull
    public final ImageView ivLocation;

    @NonNull
    public final LinearLayout llName;

    /**
     * Declared as ImageView despite its prefix. bind looks it up as ImageView, so the layout's
     * view with this ID must be an ImageView or bind throws ClassCastException.
     */
    @NonNull
    public final ImageView tvAppName;

    @NonNull
    public final TextView tvLatLng;

    @NonNull
    public final TextView tvLocation;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final View vNameSplit;

    @NonNull
    public final View vStart;

    /**
     * Only getRoot exposes the root, which is the FrameLayout that bind casts rootView to.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Private, so the only way to get an instance is through bind's checked lookups.
     */
    private WatermarkLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout clLocation, @NonNull ImageView ivLocation,
            @NonNull LinearLayout llName, @NonNull ImageView tvAppName, @NonNull TextView tvLatLng,
            @NonNull TextView tvLocation, @NonNull TextView tvName, @NonNull TextView tvTime,
            @NonNull View vNameSplit, @NonNull View vStart) {
        this.rootView = rootView;
        this.clLocation = clLocation;
        this.ivLocation = ivLocation;
        this.llName = llName;
        this.tvAppName = tvAppName;
        this.tvLatLng = tvLatLng;
        this.tvLocation = tvLocation;
        this.tvName = tvName;
        this.tvTime = tvTime;
        this.vNameSplit = vNameSplit;
        this.vStart = vStart;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WatermarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WatermarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent, if present, only supplies layout params until the
        // addView below.
        View root = inflater.inflate(R.layout.watermark_layout, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView, so pass a
        // parent whenever attaching.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WatermarkLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each lookup first records its ID in id. A null result breaks out of the block and
            // leaves id set to the missing view for the message at the end. With all ten views
            // present, control reaches the return.
            id = R.id.clLocation;
            ConstraintLayout clLocation = ViewBindings.findChildViewById(rootView, id);
            if (clLocation == null) {
                break missingId;
            }

            id = R.id.ivLocation;
            ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
            if (ivLocation == null) {
                break missingId;
            }

            id = R.id.llName;
            LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
            if (llName == null) {
                break missingId;
            }

            id = R.id.tvAppName;
            ImageView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tvLatLng;
            TextView tvLatLng = ViewBindings.findChildViewById(rootView, id);
            if (tvLatLng == null) {
                break missingId;
            }

            id = R.id.tvLocation;
            TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.vNameSplit;
            View vNameSplit = ViewBindings.findChildViewById(rootView, id);
            if (vNameSplit == null) {
                break missingId;
            }

            id = R.id.vStart;
            View vStart = ViewBindings.findChildViewById(rootView, id);
            if (vStart == null) {
                break missingId;
            }

            // Casts the root to FrameLayout, so a layout whose root is another type throws
            // ClassCastException.
            return new WatermarkLayoutBinding((FrameLayout) rootView, clLocation, ivLocation, llName, tvAppName, tvLatLng, tvLocation, tvName, tvTime, vNameSplit, vStart);
        }
        // getResourceName gives the full resource name of the missing ID, including package and
        // type, for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
