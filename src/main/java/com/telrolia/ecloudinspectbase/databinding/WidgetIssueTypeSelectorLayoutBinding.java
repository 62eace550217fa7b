/*
 * Binds a RelativeLayout-rooted layout whose one required child is a NestedExpandListView, kept as
 * elvTypeSelect. inflate loads the layout, attaches it to a parent only when asked, and hands the
 * root to bind. bind is also the entry point for a view that is already inflated. It resolves the
 * single child by id and returns the binding or throws with that id's resource name.
 */
package com.telrolia.ecloudinspectbase.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.ecloudinspectbase.widget.NestedExpandListView;

public final class WidgetIssueTypeSelectorLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NestedExpandListView elvTypeSelect;

  private WidgetIssueTypeSelectorLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull NestedExpandListView elvTypeSelect) {
    this.rootView = rootView;
    this.elvTypeSelect = elvTypeSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueTypeSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueTypeSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so root is the layout's RelativeLayout and not the parent; bind's cast
    // depends on that. A true attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.widget_issue_type_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueTypeSelectorLayoutBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing id is reported by name.
    int id;
    missingId: {
      id = R.id.h;
      NestedExpandListView elvTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (elvTypeSelect == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new WidgetIssueTypeSelectorLayoutBinding((RelativeLayout) rootView, elvTypeSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
