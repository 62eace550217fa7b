/*
 * Wraps the inflated home page layout so callers reach its six child views through typed fields
 * instead of repeated lookups. Both inflate overloads end in bind, which finds each required view
 * in a fixed order and either builds the binding or throws, naming the first id it could not find.
 * The root passed to bind must be a RelativeLayout, because bind casts it before building the
 * object. After construction the binding only hands out the views it was given.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.TextureMapView;
import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.inspect_for_cydetro.widget.CydeTroBottomSheetView;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

/**
 * Holds the views of cydetro_fragment_home_page. Every field is set once in the constructor and is
 * non-null once bind returns.
 */
public final class CydetroFragmentHomePageBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as RelativeLayout rather than
   * plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CydeTroBottomSheetView bsv;

  @NonNull
  public final LinearLayout bsvOuterRoot;

  @NonNull
  public final AlphaImageButton ivChangeMap;

  @NonNull
  public final AlphaImageButton ivCompletionStatus;

  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final AlphaTextView tvStartInspect;

  /**
   * Private, so the only path to an instance is bind, which has already checked every view for
   * null.
   */
  private CydetroFragmentHomePageBinding(@NonNull RelativeLayout rootView,
      @NonNull CydeTroBottomSheetView bsv, @NonNull LinearLayout bsvOuterRoot,
      @NonNull AlphaImageButton ivChangeMap, @NonNull AlphaImageButton ivCompletionStatus,
      @NonNull TextureMapView mapView, @NonNull AlphaTextView tvStartInspect) {
    this.rootView = rootView;
    this.bsv = bsv;
    this.bsvOuterRoot = bsvOuterRoot;
    this.ivChangeMap = ivChangeMap;
    this.ivCompletionStatus = ivCompletionStatus;
    this.mapView = mapView;
    this.tvStartInspect = tvStartInspect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroFragmentHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes are not applied, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroFragmentHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the layout's own root view rather than
    // parent; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cydetro_fragment_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroFragmentHomePageBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the id of the first view that was not found.
    int id;
    // Lookups stop at the first null, so only one missing view is reported even if several are
    // absent; for example, if bsv_outer_root is missing, id is left as R.id.bsv_outer_root and
    // iv_change_map and the later ids are never looked up.
    missingId: {
      id = R.id.bsv;
      // This and each later cast throws ClassCastException if a view with the id exists but has a
      // different type.
      CydeTroBottomSheetView bsv = (CydeTroBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsv == null) {
        break missingId;
      }

      id = R.id.bsv_outer_root;
      LinearLayout bsvOuterRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bsvOuterRoot == null) {
        break missingId;
      }

      id = R.id.iv_change_map;
      AlphaImageButton ivChangeMap = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivChangeMap == null) {
        break missingId;
      }

      id = R.id.iv_completion_status;
      AlphaImageButton ivCompletionStatus = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivCompletionStatus == null) {
        break missingId;
      }

      id = R.id.map_view;
      TextureMapView mapView = (TextureMapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_start_inspect;
      AlphaTextView tvStartInspect = (AlphaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStartInspect == null) {
        break missingId;
      }

      // The root is cast only after all six children were found, so a root of the wrong type fails
      // here, not earlier.
      return new CydetroFragmentHomePageBinding((RelativeLayout) rootView, bsv, bsvOuterRoot,
          ivChangeMap, ivCompletionStatus, mapView, tvStartInspect);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message ends in, for example, id/bsv_outer_root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
