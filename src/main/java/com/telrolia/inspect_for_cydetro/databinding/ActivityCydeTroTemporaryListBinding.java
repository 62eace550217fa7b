/*
 * Binds the temporary-list layout, a LinearLayout root holding a FrameLayout and a plain View,
 * which callers reach through the two fields. inflate builds the layout and hands its root to
 * bind. bind finds both children by ID, throws naming the first one that is absent, and otherwise
 * builds the binding.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

public final class ActivityCydeTroTemporaryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding adds no child to this frame; any content comes from whatever the caller places
   * there.
   */
  @NonNull
  public final FrameLayout flTemporaryListFragmentRoot;

  /**
   * Held as a plain View, so callers must cast it to reach anything beyond the View API.
   */
  @NonNull
  public final View cydeTroTemporaryListActionBar;

  private ActivityCydeTroTemporaryListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flTemporaryListFragmentRoot, @NonNull View cydeTroTemporaryListActionBar) {
    this.rootView = rootView;
    this.flTemporaryListFragmentRoot = flTemporaryListFragmentRoot;
    this.cydeTroTemporaryListActionBar = cydeTroTemporaryListActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCydeTroTemporaryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCydeTroTemporaryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; the layout's own root is returned and attached by
    // hand when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_nan_ping_temporary_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCydeTroTemporaryListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // flTemporaryListFragmentRoot is checked first, so if both children are absent the message
    // names it and the action bar lookup never runs.
    missingId: {
      id = R.id.flTemporaryListFragmentRoot;
      FrameLayout flTemporaryListFragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (flTemporaryListFragmentRoot == null) {
        break missingId;
      }

      id = R.id.cydeTroTemporaryListActionBar;
      View cydeTroTemporaryListActionBar = ViewBindings.findChildViewById(rootView, id);
      if (cydeTroTemporaryListActionBar == null) {
        break missingId;
      }

      // The LinearLayout cast runs after both lookups succeed, so a root of another class fails
      // here with ClassCastException.
      return new ActivityCydeTroTemporaryListBinding((LinearLayout) rootView,
          flTemporaryListFragmentRoot, cydeTroTemporaryListActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
