/*
 * Binds one button of a button group line: a LinearLayout root holding the button's text view.
 * Both inflate methods end in bind, which throws naming the id if that text view is absent.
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
 * One button of a button group line.
 */
public final class EcloudIssueTabSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSubItemName;

  private EcloudIssueTabSelectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSubItemName) {
    this.rootView = rootView;
    this.tvSubItemName = tvSubItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcloudIssueTabSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcloudIssueTabSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. It is then added only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ecloud_issue_tab_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcloudIssueTabSelectItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error can name the view that was not found.
    int id;
    missingId: {
      id = R.id.tvSubItemName;
      TextView tvSubItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubItemName == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new EcloudIssueTabSelectItemBinding((LinearLayout) rootView, tvSubItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
