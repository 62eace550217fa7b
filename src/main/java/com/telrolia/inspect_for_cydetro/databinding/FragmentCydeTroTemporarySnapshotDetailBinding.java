/*
 * Inflates or wraps the temporary snapshot detail screen, a FrameLayout holding the
 * rvSnapshotDetailShow RecyclerView and the ivNoData image. Both inflate overloads end in bind,
 * which needs both children before building an instance.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for fragment_nan_ping_temporary_snapshot_detail: a FrameLayout root with rvSnapshotDetailShow, ivNoData.
 */
public final class FragmentCydeTroTemporarySnapshotDetailBinding implements ViewBinding {
  /**
   * bind casts the root view to FrameLayout to fill this field, so the layout must have one at its
   * top.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvSnapshotDetailShow;

  @NonNull
  public final ImageView ivNoData;

  private FragmentCydeTroTemporarySnapshotDetailBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvSnapshotDetailShow,
      @NonNull ImageView ivNoData) {
    this.rootView = rootView;
    this.rvSnapshotDetailShow = rvSnapshotDetailShow;
    this.ivNoData = ivNoData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCydeTroTemporarySnapshotDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroTemporarySnapshotDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent supply LayoutParams only. addView attaches afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nan_ping_temporary_snapshot_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCydeTroTemporarySnapshotDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The list is checked before ivNoData. With both missing, the message names
    // R.id.rvSnapshotDetailShow; with only ivNoData missing, the found list is dropped.
    missingId: {
      id = R.id.rvSnapshotDetailShow;
      // The lookup's return type is inferred as RecyclerView, so another view class under this id
      // throws ClassCastException at the assignment.
      RecyclerView rvSnapshotDetailShow = ViewBindings.findChildViewById(rootView, id);
      if (rvSnapshotDetailShow == null) {
        break missingId;
      }

      id = R.id.ivNoData;
      ImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      return new FragmentCydeTroTemporarySnapshotDetailBinding((FrameLayout) rootView, rvSnapshotDetailShow, ivNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
