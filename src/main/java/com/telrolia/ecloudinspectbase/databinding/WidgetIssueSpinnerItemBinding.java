/*
 * Wraps a layout whose RelativeLayout root holds a CleanFirstItemAutoSelectedSpinner and a
 * TextView, and exposes both as final fields. There are two ways in. inflate loads the layout,
 * attaches it to a parent only on request, and hands the root to bind. bind can also be called
 * directly on a view that is already inflated. bind resolves each child by id and returns the
 * binding only when both are found.
 */
package com.telrolia.ecloudinspectbase.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.ecloudinspectbase.widget.CleanFirstItemAutoSelectedSpinner;

public final class WidgetIssueSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CleanFirstItemAutoSelectedSpinner spinner;

  @NonNull
  public final TextView tvSpinnerHead;

  private WidgetIssueSpinnerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CleanFirstItemAutoSelectedSpinner spinner, @NonNull TextView tvSpinnerHead) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.tvSpinnerHead = tvSpinnerHead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs for its RelativeLayout cast. When attachToParent is true the parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.widget_issue_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueSpinnerItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.S;
      CleanFirstItemAutoSelectedSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.k0;
      TextView tvSpinnerHead = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerHead == null) {
        break missingId;
      }

      return new WidgetIssueSpinnerItemBinding((RelativeLayout) rootView, spinner, tvSpinnerHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
