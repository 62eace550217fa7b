/*
 * Binds one page of the selection dialog: a FrameLayout root holding the RecyclerView of options.
 * Only the three-argument inflate exists, so callers always state the parent and whether to
 * attach. bind checks the single list id directly and throws naming it if the view is absent.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.ecloudinspectbase.R;

/**
 * 选择对话框的一页（fragment_item_select）：选项列表
 */
public final class FragmentItemSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvItemRoot;

  private FragmentItemSelectBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvItemRoot) {
    this.rootView = rootView;
    this.rvItemRoot = rvItemRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added afterwards only when asked, so parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSelectBinding bind(@NonNull View rootView) {
    // With only one view to find, the id is checked directly rather than tracked through a labeled
    // block.
    RecyclerView rvItemRoot = ViewBindings.findChildViewById(rootView, R.id.rvItemRoot);
    if (rvItemRoot == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.rvItemRoot));
    }
    // The root must itself be a FrameLayout, or this cast throws ClassCastException.
    return new FragmentItemSelectBinding((FrameLayout) rootView, rvItemRoot);
  }
}
