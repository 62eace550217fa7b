/*
 * Holds typed references to the four children of a RelativeLayout-rooted layout: an ImageView, a
 * LinearLayout, and TextViews for the item name and content. inflate creates the view tree,
 * attaches it to a parent only on request, and delegates to bind. bind fills the fields by id
 * lookup and fails fast with the first id it cannot find. The four id constants match those of
 * WidgetIssueTextLayoutBinding, so bind accepts any RelativeLayout that carries children with
 * those ids.
 */
package com.telrolia.ecloudinspectbase.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.ecloudinspectbase.R;

public final class WidgetIssueTimeSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemGo;

  @NonNull
  public final LinearLayout llItemContent;

  @NonNull
  public final TextView tvItemContent;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueTimeSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItemGo, @NonNull LinearLayout llItemContent,
      @NonNull TextView tvItemContent, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemGo = ivItemGo;
    this.llItemContent = llItemContent;
    this.tvItemContent = tvItemContent;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueTimeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and keeps only its own layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueTimeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed for layout params, but attach is false, so the returned view is
    // this layout's root and not the parent. Calling with attachToParent true and a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.widget_issue_time_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueTimeSelectorBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.w;
      ImageView ivItemGo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemGo == null) {
        break missingId;
      }

      id = R.id.C;
      LinearLayout llItemContent = ViewBindings.findChildViewById(rootView, id);
      if (llItemContent == null) {
        break missingId;
      }

      // Checks stop at the first missing child. If ivItemGo and llItemContent exist but
      // tvItemContent does not, the exception reports R.id.e0 without checking R.id.f0.
      id = R.id.e0;
      TextView tvItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent == null) {
        break missingId;
      }

      id = R.id.f0;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      return new WidgetIssueTimeSelectorBinding((RelativeLayout) rootView, ivItemGo, llItemContent,
          tvItemContent, tvItemName);
    }
    // The name comes from the id left by the failed step, so the message identifies exactly which
    // child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
