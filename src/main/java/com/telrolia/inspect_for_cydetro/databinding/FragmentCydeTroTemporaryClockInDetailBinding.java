/*
 * Binds R.layout.fragment_nan_ping_temporary_clock_in_detail, whose root must be a FrameLayout, to
 * a RecyclerView and a TextView found by id. inflate builds the tree and hands the root to bind.
 * bind either returns an instance holding both views or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

public final class FragmentCydeTroTemporaryClockInDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvClockInDetailShow;

  @NonNull
  public final TextView tvNoData;

  private FragmentCydeTroTemporaryClockInDetailBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvClockInDetailShow, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.rvClockInDetailShow = rvClockInDetailShow;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCydeTroTemporaryClockInDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroTemporaryClockInDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root itself, and parent serves only to
    // build that root's layout params.
    View root = inflater.inflate(R.layout.fragment_nan_ping_temporary_clock_in_detail, parent,
        false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCydeTroTemporaryClockInDetailBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported after the block.
    int id;
    // id is set before each lookup, so a break leaves it holding the missing id.
    // rvClockInDetailShow is checked first, so it is the one reported when both ids are absent.
    missingId: {
      id = R.id.rvClockInDetailShow;
      RecyclerView rvClockInDetailShow = ViewBindings.findChildViewById(rootView, id);
      if (rvClockInDetailShow == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed; a root of another class throws
      // ClassCastException here.
      return new FragmentCydeTroTemporaryClockInDetailBinding((FrameLayout) rootView,
          rvClockInDetailShow, tvNoData);
    }
    // The resource name is resolved only on failure, giving a message that names the id, such as
    // package:id/tvNoData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
