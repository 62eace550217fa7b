/*
 * Holds typed references to the home map layout's LinearLayout root and its single MapView.
 * inflate builds R.layout.activity_nan_ping_home_map and passes the tree to bind, which finds
 * map_view under the root or throws a NullPointerException naming the missing id.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.telrolia.inspect_for_cydetro.R;

public final class ActivityCydeTroHomeMapBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MapView mapView;

    private ActivityCydeTroHomeMapBinding(
            LinearLayout rootView,
            MapView mapView
    ) {
        this.rootView = rootView;
        this.mapView = mapView;
    }

    public static ActivityCydeTroHomeMapBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.map_view;
            // findChildViewById searches only below rootView, so a map_view id on the root itself
            // would not match.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            return new ActivityCydeTroHomeMapBinding((LinearLayout) rootView, mapView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityCydeTroHomeMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCydeTroHomeMapBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToRoot false, the parent is only used to give the root its layout params; a
        // null parent, as in the one-argument inflate, gives none. The view joins the parent only
        // when attachToParent is true, and then parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.activity_nan_ping_home_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
