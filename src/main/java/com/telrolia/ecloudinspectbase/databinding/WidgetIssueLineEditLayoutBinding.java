/*
 * Binds the one-line input: `bind` finds the EditText and the name text beneath the RelativeLayout
 * root and stores them in final fields, while `inflate` loads the layout first and then calls
 * `bind`. Either missing id makes `bind` throw a NullPointerException naming it, so no binding
 * exists with a null field.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * A one-line input of a report form: its name and the field.
 */
public final class WidgetIssueLineEditLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etItem;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueLineEditLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EditText etItem, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.etItem = etItem;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueLineEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueLineEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is not attached during `inflate`, which would return the parent. `addView`
    // attaches the root afterwards and requires `parent` to be non-null.
    View root = inflater.inflate(R.layout.widget_issue_line_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueLineEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // `etItem` is sought first, so with both views absent the error names `etItem`. `id` is
    // reassigned before each lookup for that message.
    missingId: {
      id = R.id.etItem;
      EditText etItem = ViewBindings.findChildViewById(rootView, id);
      if (etItem == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new WidgetIssueLineEditLayoutBinding((RelativeLayout) rootView, etItem, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
