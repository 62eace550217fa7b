/*
 * Holds typed references to a check-list row's root and its three child views, found once by id so
 * callers avoid repeated lookups. Every path ends in bind: inflate the layout with one of the
 * inflate methods, or pass an already inflated row to bind directly. bind throws if any of the
 * three ids is absent under the root.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * One row of a check list: its box, its mark and its text.
 */
public final class AdapterMultiTypeSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCheckBoxRoot;

  @NonNull
  public final ImageView ivCheckItemHead;

  @NonNull
  public final TextView tvCheckItem;

  private AdapterMultiTypeSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clCheckBoxRoot, @NonNull ImageView ivCheckItemHead, @NonNull TextView tvCheckItem) {
    this.rootView = rootView;
    this.clCheckBoxRoot = clCheckBoxRoot;
    this.ivCheckItemHead = ivCheckItemHead;
    this.tvCheckItem = tvCheckItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMultiTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMultiTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards. A null parent with
    // attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_multi_type_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMultiTypeSelectBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so when a lookup fails the message names that exact view.
    // Breaking out of the labeled block skips the constructor.
    int id;
    missingId: {
      id = R.id.clCheckBoxRoot;
      ConstraintLayout clCheckBoxRoot = ViewBindings.findChildViewById(rootView, id);
      if (clCheckBoxRoot == null) {
        break missingId;
      }

      id = R.id.ivCheckItemHead;
      ImageView ivCheckItemHead = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckItemHead == null) {
        break missingId;
      }

      id = R.id.tvCheckItem;
      TextView tvCheckItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckItem == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new AdapterMultiTypeSelectBinding((ConstraintLayout) rootView, clCheckBoxRoot, ivCheckItemHead, tvCheckItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
