package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
<<<<<<< HEAD
import android.widget.LinearLayout;
=======
import android.widget.FrameLayout;

>>>>>>> main
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
<<<<<<< HEAD
import com.telrolia.ecloudinspectbase.R;

/**
 * One tab of the item select dialog: its list.
 */
public final class FragmentItemSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
=======

import com.telrolia.ecloudinspectbase.R;

/**
 * 选择对话框的一页（fragment_item_select）：选项列表
 */
public final class FragmentItemSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
>>>>>>> main

  @NonNull
  public final RecyclerView rvItemRoot;

<<<<<<< HEAD
  private FragmentItemSelectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvItemRoot) {
=======
  private FragmentItemSelectBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvItemRoot) {
>>>>>>> main
    this.rootView = rootView;
    this.rvItemRoot = rvItemRoot;
  }

  @Override
  @NonNull
<<<<<<< HEAD
  public LinearLayout getRoot() {
=======
  public FrameLayout getRoot() {
>>>>>>> main
    return rootView;
  }

  @NonNull
<<<<<<< HEAD
  public static FragmentItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
=======
  public static FragmentItemSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
>>>>>>> main
    View root = inflater.inflate(R.layout.fragment_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSelectBinding bind(@NonNull View rootView) {
<<<<<<< HEAD
    int id;
    missingId: {
      id = R.id.rvItemRoot;
      RecyclerView rvItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (rvItemRoot == null) {
        break missingId;
      }

      return new FragmentItemSelectBinding((LinearLayout) rootView, rvItemRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
=======
    RecyclerView rvItemRoot = ViewBindings.findChildViewById(rootView, R.id.rvItemRoot);
    if (rvItemRoot == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.rvItemRoot));
    }
    return new FragmentItemSelectBinding((FrameLayout) rootView, rvItemRoot);
>>>>>>> main
  }
}
