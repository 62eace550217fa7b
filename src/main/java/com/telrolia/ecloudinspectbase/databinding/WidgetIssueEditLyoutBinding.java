/*
 * Binds the free text line: `bind` finds the EditText and the name text under the LinearLayout
 * root and keeps them in final fields, and `inflate` loads the layout, then calls `bind`. Callers
 * reach the input as `etIssueDetailInput`. A layout lacking either id makes `bind` throw rather
 * than return.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * A free text line of a report form: its name and the text field.
 */
public final class WidgetIssueEditLyoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etIssueDetailInput;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueEditLyoutBinding(@NonNull LinearLayout rootView, @NonNull EditText etIssueDetailInput, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.etIssueDetailInput = etIssueDetailInput;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueEditLyoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueEditLyoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself. `addView` afterwards does the
    // attaching, and a null parent there would throw.
    View root = inflater.inflate(R.layout.widget_issue_edit_lyout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueEditLyoutBinding bind(@NonNull View rootView) {
    int id;
    // `etIssueDetailInput` is looked up before `tvItemName`, so if both are gone the error names
    // `etIssueDetailInput`. Lookups search only below the root.
    missingId: {
      id = R.id.etIssueDetailInput;
      EditText etIssueDetailInput = ViewBindings.findChildViewById(rootView, id);
      if (etIssueDetailInput == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // This line needs a LinearLayout root; another root type throws ClassCastException here.
      return new WidgetIssueEditLyoutBinding((LinearLayout) rootView, etIssueDetailInput, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
