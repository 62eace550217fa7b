/*
 * Wraps the single-home layout, whose root is itself a FrameLayout, in a binding that makes no
 * child lookups.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrolia.inspect_for_cydetro.R;

public final class ActivityCydeTroSingleHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout llSingleHomeRoot;

  private ActivityCydeTroSingleHomeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout llSingleHomeRoot) {
    this.rootView = rootView;
    this.llSingleHomeRoot = llSingleHomeRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCydeTroSingleHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCydeTroSingleHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters; attaching is done by hand below so bind receives the
    // layout root rather than parent, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_nan_ping_single_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCydeTroSingleHomeBinding bind(@NonNull View rootView) {
    // Checked explicitly because the @NonNull annotation does not stop a null argument at run
    // time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup happens: llSingleHomeRoot is the root view itself, so it and getRoot return the
    // same object, and a root that is not a FrameLayout fails this cast with ClassCastException.
    FrameLayout llSingleHomeRoot = (FrameLayout) rootView;

    return new ActivityCydeTroSingleHomeBinding((FrameLayout) rootView, llSingleHomeRoot);
  }
}
