/*
 * Holds typed references to the location-adjust layout, so callers do not have to look views up
 * again and again. The layout has a LinearLayout root with a map view, a loading progress bar, a
 * list of points of interest and a centre guideline. Both inflate methods expand the layout
 * resource and pass its root to bind. bind resolves each required child once and builds the
 * holder, or throws a NullPointerException naming the first id it could not find.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;
import com.telrolia.ecloudinspectbase.R;

public final class ActivityBaseLocationAdjustBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvPoiList;

  /**
   * The constructor is private, so every instance comes from bind after all four children were
   * found non-null.
   */
  private ActivityBaseLocationAdjustBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline centerGuideLine, @NonNull TextureMapView mapView,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvPoiList) {
    this.rootView = rootView;
    this.centerGuideLine = centerGuideLine;
    this.mapView = mapView;
    this.pbLoading = pbLoading;
    this.rvPoiList = rvPoiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseLocationAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false and added by hand, so the method returns
   * the layout's own root and never the parent. parent still supplies layout parameters, and it
   * must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityBaseLocationAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base_location_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseLocationAdjustBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before it searches, so a break leaves id set to the first missing view.
    // If the guideline is present but the map is absent, id is R.id.mapView and the message names
    // that resource.
    missingId: {
      id = R.id.centerGuideLine;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.mapView;
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvPoiList;
      RecyclerView rvPoiList = ViewBindings.findChildViewById(rootView, id);
      if (rvPoiList == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityBaseLocationAdjustBinding((LinearLayout) rootView, centerGuideLine,
          mapView, pbLoading, rvPoiList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
