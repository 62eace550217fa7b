/*
 * Holds the address line's views after one lookup by id, so callers reach the name, the address
 * text and the go image as fields instead of searching each time. `inflate` loads the layout and
 * passes its root to `bind`. `bind` fills the three fields, or throws naming the first id it
 * cannot find.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * The address line of a report form: its name, the address and the button that opens the map to adjust it.
 */
public final class WidgetIssueAddressAdjustLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemGo;

  @NonNull
  public final TextView tvItemContent;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueAddressAdjustLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivItemGo, @NonNull TextView tvItemContent, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemGo = ivItemGo;
    this.tvItemContent = tvItemContent;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueAddressAdjustLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueAddressAdjustLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling `addView` keeps layout params from `parent` while
    // making `bind` receive the layout root. A null parent with `attachToParent` true fails at
    // `addView`.
    View root = inflater.inflate(R.layout.widget_issue_address_adjust_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueAddressAdjustLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run `ivItemGo`, `tvItemContent`, `tvItemName`, and `id` is reassigned before each.
    // So with both `ivItemGo` and `tvItemName` absent, the message names `ivItemGo`, the earlier
    // one.
    missingId: {
      id = R.id.ivItemGo;
      // Only descendants of `rootView` are searched, so the root's own id never matches.
      ImageView ivItemGo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemGo == null) {
        break missingId;
      }

      id = R.id.tvItemContent;
      TextView tvItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout, or this throws ClassCastException.
      return new WidgetIssueAddressAdjustLayoutBinding((RelativeLayout) rootView, ivItemGo, tvItemContent, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
