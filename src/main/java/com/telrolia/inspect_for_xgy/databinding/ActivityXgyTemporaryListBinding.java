/*
 * Connects the activity_xgy_temporary_list layout, whose root is a LinearLayout, to typed fields
 * for the FrameLayout with id fl_temporary_list_fragment and the view with id
 * temporary_list_action_bar. inflate builds the tree and hands the root to bind. bind finds the
 * two children by id, fails with an exception naming the first one missing, and also exposes the
 * root a second time as main.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.inspect_for_xgy.R;

public final class ActivityXgyTemporaryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flTemporaryListFragment;

  /**
   * Refers to the same object as rootView and getRoot, not to a separate child view.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final View temporaryListActionBar;

  private ActivityXgyTemporaryListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flTemporaryListFragment, @NonNull LinearLayout main,
      @NonNull View temporaryListActionBar) {
    this.rootView = rootView;
    this.flTemporaryListFragment = flTemporaryListFragment;
    this.main = main;
    this.temporaryListActionBar = temporaryListActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgyTemporaryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgyTemporaryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_xgy_temporary_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgyTemporaryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_temporary_list_fragment;
      FrameLayout flTemporaryListFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTemporaryListFragment == null) {
        break missingId;
      }

      // Taken from the root itself instead of by lookup, because findChildViewById searches only
      // below the root. This step cannot fail, which is why it has no break, but it throws a
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.temporary_list_action_bar;
      View temporaryListActionBar = ViewBindings.findChildViewById(rootView, id);
      if (temporaryListActionBar == null) {
        break missingId;
      }

      return new ActivityXgyTemporaryListBinding((LinearLayout) rootView, flTemporaryListFragment,
          main, temporaryListActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
