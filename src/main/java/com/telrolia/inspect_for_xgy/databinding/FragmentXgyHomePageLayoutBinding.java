/*
 * Connects the fragment_xgy_home_page_layout layout, whose root is a FrameLayout, to typed fields
 * for a TextureMapView, the XgyBottomSheetView with id bsv, the LinearLayout with id
 * bsv_outer_root and the AlphaTextView with id tv_start_inspect. inflate builds the view tree and
 * hands the root to bind. bind finds these views by id in a fixed order and returns a binding only
 * when all are present; otherwise the thrown exception names the first missing id.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.TextureMapView;
import com.telrolia.inspect_for_xgy.R;
import com.telrolia.inspect_for_xgy.widget.XgyBottomSheetView;
import com.telrolia.widget.view.AlphaTextView;

public final class FragmentXgyHomePageLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final XgyBottomSheetView bsv;

  @NonNull
  public final LinearLayout bsvOuterRoot;

  /**
   * Typed as TextureMapView, unlike the MapView fields in ActivityXgyInspectBinding and
   * ActivityXgyTemporaryInspectDetailBinding, so the layout must declare this class under mapView
   * or the cast in bind throws a ClassCastException.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final AlphaTextView tvStartInspect;

  private FragmentXgyHomePageLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull XgyBottomSheetView bsv, @NonNull LinearLayout bsvOuterRoot,
      @NonNull TextureMapView mapView, @NonNull AlphaTextView tvStartInspect) {
    this.rootView = rootView;
    this.bsv = bsv;
    this.bsvOuterRoot = bsvOuterRoot;
    this.mapView = mapView;
    this.tvStartInspect = tvStartInspect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentXgyHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentXgyHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A container passed with attachToParent false gives the root layout parameters that suit the
    // container and leaves attaching it to the caller.
    View root = inflater.inflate(R.layout.fragment_xgy_home_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentXgyHomePageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bsv;
      XgyBottomSheetView bsv = (XgyBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsv == null) {
        break missingId;
      }

      id = R.id.bsv_outer_root;
      LinearLayout bsvOuterRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bsvOuterRoot == null) {
        break missingId;
      }

      id = R.id.mapView;
      TextureMapView mapView = (TextureMapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_start_inspect;
      AlphaTextView tvStartInspect = (AlphaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStartInspect == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast; any other root type fails here, after all
      // four lookups have succeeded.
      return new FragmentXgyHomePageLayoutBinding((FrameLayout) rootView, bsv, bsvOuterRoot, mapView,
          tvStartInspect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
