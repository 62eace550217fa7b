/*
 * Binds R.layout.fragment_nan_ping_temporary_list, whose root must be a FrameLayout, to an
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

public final class FragmentCydeTroTemporaryListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivNoTemporary;

  @NonNull
  public final RecyclerView rvTemporaryList;

  private FragmentCydeTroTemporaryListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivNoTemporary, @NonNull RecyclerView rvTemporaryList) {
    this.rootView = rootView;
    this.ivNoTemporary = ivNoTemporary;
    this.rvTemporaryList = rvTemporaryList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCydeTroTemporaryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroTemporaryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root, and parent is used only to
    // build that root's layout params.
    View root = inflater.inflate(R.layout.fragment_nan_ping_temporary_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCydeTroTemporaryListBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported after the block.
    int id;
    // id is updated before each lookup, so a break leaves it naming the failed view. ivNoTemporary
    // is checked first and is the one reported if both are missing.
    missingId: {
      id = R.id.ivNoTemporary;
      ImageView ivNoTemporary = ViewBindings.findChildViewById(rootView, id);
      if (ivNoTemporary == null) {
        break missingId;
      }

      id = R.id.rvTemporaryList;
      RecyclerView rvTemporaryList = ViewBindings.findChildViewById(rootView, id);
      if (rvTemporaryList == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after both lookups succeed; a root of another class
      // throws ClassCastException here.
      return new FragmentCydeTroTemporaryListBinding((FrameLayout) rootView, ivNoTemporary,
          rvTemporaryList);
    }
    // Resolves the numeric id to a readable name, such as package:id/rvTemporaryList, only when a
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
