/*
 * Connects the activity_xgy_temporary_inspect_detail layout to typed fields: a com.amap.api.maps
 * MapView, the XgyTemporaryInspectDetailBottomSheetView, the LinearLayout with id bsv_outer_root,
 * and the delete and upload AlphaTextView buttons. inflate builds the tree and passes the root to
 * bind. bind finds these views by id in order and stops at the first missing one with an exception
 * naming it; otherwise it returns a binding whose fields are all non-null.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.MapView;
import com.telrolia.inspect_for_xgy.R;
import com.telrolia.inspect_for_xgy.widget.XgyTemporaryInspectDetailBottomSheetView;
import com.telrolia.widget.view.AlphaTextView;

public final class ActivityXgyTemporaryInspectDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bsvOuterRoot;

  /**
   * The cast in bind needs the layout to declare this class or a subclass under bsv_root; any
   * other class throws a ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final XgyTemporaryInspectDetailBottomSheetView bsvRoot;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final AlphaTextView tvDeleteInspect;

  @NonNull
  public final AlphaTextView tvUploadInspect;

  private ActivityXgyTemporaryInspectDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bsvOuterRoot,
      @NonNull XgyTemporaryInspectDetailBottomSheetView bsvRoot, @NonNull MapView mapView,
      @NonNull AlphaTextView tvDeleteInspect, @NonNull AlphaTextView tvUploadInspect) {
    this.rootView = rootView;
    this.bsvOuterRoot = bsvOuterRoot;
    this.bsvRoot = bsvRoot;
    this.mapView = mapView;
    this.tvDeleteInspect = tvDeleteInspect;
    this.tvUploadInspect = tvUploadInspect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgyTemporaryInspectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgyTemporaryInspectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate contract as the other bindings: the parent only supplies layout parameters, and
    // the addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_xgy_temporary_inspect_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgyTemporaryInspectDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of the lookups decides which id is reported: if both bsv_outer_root and
      // tvUploadInspect are absent, only bsv_outer_root appears in the message.
      id = R.id.bsv_outer_root;
      LinearLayout bsvOuterRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bsvOuterRoot == null) {
        break missingId;
      }

      id = R.id.bsv_root;
      XgyTemporaryInspectDetailBottomSheetView bsvRoot =
          (XgyTemporaryInspectDetailBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsvRoot == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvDeleteInspect;
      AlphaTextView tvDeleteInspect = (AlphaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteInspect == null) {
        break missingId;
      }

      id = R.id.tvUploadInspect;
      AlphaTextView tvUploadInspect = (AlphaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUploadInspect == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout; any other root type throws a ClassCastException
      // here, after all the child lookups have passed.
      return new ActivityXgyTemporaryInspectDetailBinding((ConstraintLayout) rootView, bsvOuterRoot,
          bsvRoot, mapView, tvDeleteInspect, tvUploadInspect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
