/*
 * Binds R.layout.fragment_nan_ping_temporary_issue_detail, whose root must be a FrameLayout, to an
 * ImageView and a RecyclerView found by id. inflate builds the tree and passes the root to bind.
 * bind either returns an instance holding both views or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

public final class FragmentCydeTroTemporaryIssueDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final RecyclerView rvIssueDetailShow;

  private FragmentCydeTroTemporaryIssueDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivNoData, @NonNull RecyclerView rvIssueDetailShow) {
    this.rootView = rootView;
    this.ivNoData = ivNoData;
    this.rvIssueDetailShow = rvIssueDetailShow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCydeTroTemporaryIssueDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroTemporaryIssueDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, not the parent; parent only
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_nan_ping_temporary_issue_detail, parent, false);
    // Attaching happens by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCydeTroTemporaryIssueDetailBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported after the block.
    int id;
    // Each id is stored before its lookup, so after a break id names the view that failed.
    // ivNoData is checked first and is reported when both ids are absent.
    missingId: {
      id = R.id.ivNoData;
      ImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.rvIssueDetailShow;
      RecyclerView rvIssueDetailShow = ViewBindings.findChildViewById(rootView, id);
      if (rvIssueDetailShow == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only once both views are found; any other root class throws
      // ClassCastException here.
      return new FragmentCydeTroTemporaryIssueDetailBinding((FrameLayout) rootView, ivNoData,
          rvIssueDetailShow);
    }
    // The resource name is looked up only on this failure path, for example giving
    // package:id/rvIssueDetailShow when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
