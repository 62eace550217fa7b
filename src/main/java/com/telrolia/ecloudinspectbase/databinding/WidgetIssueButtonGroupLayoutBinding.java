/*
 * Gives typed access to the button group layout: two LinearLayouts, two RelativeLayouts and two
 * name texts, all found by id beneath the LinearLayout root. `inflate` loads the layout and hands
 * its root to `bind`. `bind` fills the six fields in one pass or throws, so all six ids must be
 * present in the layout whichever arrangement is shown.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * A button group line, laid out in a row or in a column, with its name in each form.
 */
public final class WidgetIssueButtonGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTabRoot;

  @NonNull
  public final LinearLayout llVerticalTabRoot;

  @NonNull
  public final RelativeLayout rlHorizontalRoot;

  @NonNull
  public final RelativeLayout rlVerticalRoot;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvVerticalItemName;

  private WidgetIssueButtonGroupLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTabRoot, @NonNull LinearLayout llVerticalTabRoot, @NonNull RelativeLayout rlHorizontalRoot, @NonNull RelativeLayout rlVerticalRoot, @NonNull TextView tvItemName, @NonNull TextView tvVerticalItemName) {
    this.rootView = rootView;
    this.llTabRoot = llTabRoot;
    this.llVerticalTabRoot = llVerticalTabRoot;
    this.rlHorizontalRoot = rlHorizontalRoot;
    this.rlVerticalRoot = rlVerticalRoot;
    this.tvItemName = tvItemName;
    this.tvVerticalItemName = tvVerticalItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueButtonGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueButtonGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in `inflate` because with true it would return the parent. `addView` then
    // attaches the layout root, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_issue_button_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueButtonGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order, `llTabRoot` first and `tvVerticalItemName` last. `id` is
    // set before each, so, for example, with `rlVerticalRoot` and `tvItemName` both absent the
    // break leaves `rlVerticalRoot`'s id.
    missingId: {
      id = R.id.llTabRoot;
      // Only views below `rootView` are searched; a match on the root itself does not count.
      LinearLayout llTabRoot = ViewBindings.findChildViewById(rootView, id);
      if (llTabRoot == null) {
        break missingId;
      }

      id = R.id.llVerticalTabRoot;
      LinearLayout llVerticalTabRoot = ViewBindings.findChildViewById(rootView, id);
      if (llVerticalTabRoot == null) {
        break missingId;
      }

      id = R.id.rlHorizontalRoot;
      RelativeLayout rlHorizontalRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlHorizontalRoot == null) {
        break missingId;
      }

      id = R.id.rlVerticalRoot;
      RelativeLayout rlVerticalRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlVerticalRoot == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvVerticalItemName;
      TextView tvVerticalItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvVerticalItemName == null) {
        break missingId;
      }

      // This line is reached only after all six lookups succeed. The root must be a LinearLayout
      // for the cast.
      return new WidgetIssueButtonGroupLayoutBinding((LinearLayout) rootView, llTabRoot, llVerticalTabRoot, rlHorizontalRoot, rlVerticalRoot, tvItemName, tvVerticalItemName);
    }
    // `getResourceName` turns the stored int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
