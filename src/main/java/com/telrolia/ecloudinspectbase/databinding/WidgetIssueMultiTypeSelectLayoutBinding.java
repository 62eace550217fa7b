/*
 * Binds the check-list line shown before the main choice: `bind` finds the RecyclerView and the
 * name text below the LinearLayout root and holds them in final fields, and `inflate` loads the
 * layout, then calls `bind`. If either id is absent, no binding is made and a NullPointerException
 * names the id.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * A check list line (the items before the main choice): its name and the list.
 */
public final class WidgetIssueMultiTypeSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvShowItem;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueMultiTypeSelectLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvShowItem, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.rvShowItem = rvShowItem;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueMultiTypeSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueMultiTypeSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only supplies layout params while inflating. `addView` then attaches the layout
    // root, so `bind` never receives the parent, and a null parent with `attachToParent` true
    // throws.
    View root = inflater.inflate(R.layout.widget_issue_multi_type_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueMultiTypeSelectLayoutBinding bind(@NonNull View rootView) {
    int id;
    // `rvShowItem` is checked before `tvItemName`. Because `id` is set before each lookup, with
    // both missing the message names `rvShowItem`.
    missingId: {
      id = R.id.rvShowItem;
      RecyclerView rvShowItem = ViewBindings.findChildViewById(rootView, id);
      if (rvShowItem == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeed. The root must be a LinearLayout or
      // the cast throws ClassCastException.
      return new WidgetIssueMultiTypeSelectLayoutBinding((LinearLayout) rootView, rvShowItem, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
