/*
 * Inflates or wraps the clock-in record list screen, a FrameLayout holding the rvClockInList
 * RecyclerView and the ivNoClockInData image. Both inflate overloads end in bind, which needs both
 * children before building an instance.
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
 * Binding for fragment_nan_ping_clock_in_record_list: a FrameLayout root with rvClockInList, ivNoClockInData.
 */
public final class FragmentCydeTroClockInRecordListBinding implements ViewBinding {
  /**
   * A FrameLayout, unlike the LinearLayout rows; bind casts the root to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvClockInList;

  @NonNull
  public final ImageView ivNoClockInData;

  private FragmentCydeTroClockInRecordListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvClockInList,
      @NonNull ImageView ivNoClockInData) {
    this.rootView = rootView;
    this.rvClockInList = rvClockInList;
    this.ivNoClockInData = ivNoClockInData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCydeTroClockInRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroClockInRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies LayoutParams. addView attaches afterwards and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nan_ping_clock_in_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCydeTroClockInRecordListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // rvClockInList is looked up first. If both children are missing, only R.id.rvClockInList is
    // named; if only ivNoClockInData is missing, the found list is dropped.
    missingId: {
      id = R.id.rvClockInList;
      // The lookup's type is inferred as RecyclerView, so a view of another class under this id
      // throws ClassCastException at this assignment.
      RecyclerView rvClockInList = ViewBindings.findChildViewById(rootView, id);
      if (rvClockInList == null) {
        break missingId;
      }

      id = R.id.ivNoClockInData;
      ImageView ivNoClockInData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoClockInData == null) {
        break missingId;
      }

      return new FragmentCydeTroClockInRecordListBinding((FrameLayout) rootView, rvClockInList, ivNoClockInData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
