/*
 * Wraps a layout whose root is a LinearLayout and binds no child views, so `bind` only checks and
 * casts the root, and `getRoot` returns it. Both `inflate` overloads end in `bind`.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telrolia.ecloudinspectbase.R;

/**
 * The row of the report form that holds one line's view.
 */
public final class IssueViewHolderRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IssueViewHolderRootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IssueViewHolderRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IssueViewHolderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here and done by `addView`, so `bind` gets the inflated root rather
    // than the parent. A null parent with `attachToParent` true fails at `addView`.
    View root = inflater.inflate(R.layout.issue_view_holder_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IssueViewHolderRootBinding bind(@NonNull View rootView) {
    // Annotations are not enforced at run time, so a null root is rejected here, with the
    // parameter's name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout fails here with ClassCastException.
    return new IssueViewHolderRootBinding((LinearLayout) rootView);
  }
}
