/*
 * Binds one row of the issue selection dialog list: a LinearLayout root holding a single TextView
 * for the item name. inflate expands the layout and calls bind. bind finds the text view and wraps
 * it with the root, or throws a NullPointerException naming the absent id.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.ecloudinspectbase.R;

/**
 * 问题选择对话框列表item
 *
 */
public final class AdapterIssueDialogItemSelectViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child reference. Callers set each row's text through this field.
   */
  @NonNull
  public final TextView tvItemName;

  private AdapterIssueDialogItemSelectViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterIssueDialogItemSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterIssueDialogItemSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the list's parent but no attachment gives the row its layout parameters
    // without adding it twice.
    View root = inflater.inflate(R.layout.adapter_issue_dialog_item_select_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterIssueDialogItemSelectViewBinding bind(@NonNull View rootView) {
    int id;
    // A single lookup, so when the block breaks, id is always R.id.tvItemName.
    missingId: {
      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root throws ClassCastException.
      return new AdapterIssueDialogItemSelectViewBinding((LinearLayout) rootView, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
