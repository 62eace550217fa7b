/*
 * Wraps the activity_xgy_issue layout, whose binding exposes only its ConstraintLayout root:
 * inflate creates the view tree and bind casts the root without searching for any child views.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.inspect_for_xgy.R;

public final class ActivityXgyIssueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityXgyIssueBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgyIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgyIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_xgy_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgyIssueBinding bind(@NonNull View rootView) {
    // There is no child lookup that could fail, so this explicit check is the only thing that
    // rejects a null root; it throws with the message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityXgyIssueBinding((ConstraintLayout) rootView);
  }
}
