/*
 * Binds a layout that has no child views with ids, so the binding only holds and returns its
 * LinearLayout root. `inflate` loads the layout and passes the root to `bind`.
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
 * The empty line a report form shows for a view type that it does not know.
 */
public final class WidgetIssueEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WidgetIssueEmptyLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the layout root. Attaching with `addView` needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.widget_issue_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueEmptyLayoutBinding bind(@NonNull View rootView) {
    // This is checked even though the parameter is marked NonNull, since that annotation is not
    // enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Casting fails with ClassCastException if the root is not a LinearLayout.
    return new WidgetIssueEmptyLayoutBinding((LinearLayout) rootView);
  }
}
