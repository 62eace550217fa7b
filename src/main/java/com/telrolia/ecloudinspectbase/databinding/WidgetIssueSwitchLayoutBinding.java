/*
 * Binds a layout whose RelativeLayout root holds a SwitchButton and a TextView, published as
 * sbStatus and tvItemName. inflate loads the layout, adds it to the parent only when asked, and
 * then defers to bind, which also serves views inflated elsewhere. bind checks the two children in
 * order and either builds the binding or throws with the name of the first absent id.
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
import com.telrolia.ecloudinspectbase.widget.SwitchButton;

public final class WidgetIssueSwitchLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchButton sbStatus;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueSwitchLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchButton sbStatus, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.sbStatus = sbStatus;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the ViewBinding return type, so callers reach RelativeLayout methods without a cast.
    return rootView;
  }

  @NonNull
  public static WidgetIssueSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_issue_switch_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueSwitchLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.R;
      SwitchButton sbStatus = ViewBindings.findChildViewById(rootView, id);
      if (sbStatus == null) {
        break missingId;
      }

      id = R.id.f0;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new WidgetIssueSwitchLayoutBinding((RelativeLayout) rootView, sbStatus, tvItemName);
    }
    // id still holds the last id tried, so the reported name is the child whose lookup just
    // failed. For example, it is R.id.f0 when sbStatus was found but tvItemName was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
