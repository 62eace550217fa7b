/*
 * Wraps the bottom watermark layout in a typed holder. inflate builds it and passes the root to
 * bind, which looks up six required children in a fixed order and returns them with the
 * ConstraintLayout root. The children are one ImageView, four TextViews and a plain View. The
 * first lookup that returns null stops bind, which then throws with that view's resource name, so
 * no binding is built with a missing view.
 */
package com.telrolia.camera.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.camera.R;

public final class WatermarkBottomAppendBinding implements ViewBinding {
    @NonNull
    public final ImageView ivLocationIcon;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvLatLng;

    @NonNull
    public final TextView tvLocationAddress;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvVillageName;

    @NonNull
    public final View vSplit;

    /**
     * Private, so instances come only from bind after each of the six views has been found
     * non-null.
     */
    private WatermarkBottomAppendBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivLocationIcon, @NonNull TextView tvLatLng,
            @NonNull TextView tvLocationAddress, @NonNull TextView tvTime,
            @NonNull TextView tvVillageName, @NonNull View vSplit) {
        this.rootView = rootView;
        this.ivLocationIcon = ivLocationIcon;
        this.tvLatLng = tvLatLng;
        this.tvLocationAddress = tvLocationAddress;
        this.tvTime = tvTime;
        this.tvVillageName = tvVillageName;
        this.vSplit = vSplit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WatermarkBottomAppendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WatermarkBottomAppendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is given, it supplies layout params even though attaching is left to the
        // addView below.
        View root = inflater.inflate(R.layout.watermark_bottom_append, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WatermarkBottomAppendBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that a break leaves it naming the failed view. For
            // example, if the layout lacks tvTime, the first three lookups pass and the message
            // names tvTime.
            id = R.id.ivLocationIcon;
            // The result type is inferred from the variable, so a view with this ID but another
            // class throws ClassCastException rather than returning null.
            ImageView ivLocationIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivLocationIcon == null) {
                break missingId;
            }

            id = R.id.tvLatLng;
            TextView tvLatLng = ViewBindings.findChildViewById(rootView, id);
            if (tvLatLng == null) {
                break missingId;
            }

            id = R.id.tvLocationAddress;
            TextView tvLocationAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvLocationAddress == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tvVillageName;
            TextView tvVillageName = ViewBindings.findChildViewById(rootView, id);
            if (tvVillageName == null) {
                break missingId;
            }

            id = R.id.vSplit;
            View vSplit = ViewBindings.findChildViewById(rootView, id);
            if (vSplit == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout, so any other root type throws
            // ClassCastException.
            return new WatermarkBottomAppendBinding((ConstraintLayout) rootView, ivLocationIcon, tvLatLng, tvLocationAddress, tvTime, tvVillageName, vSplit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
