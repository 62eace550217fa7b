/*
 * Binds a RelativeLayout-rooted item made of an ImageView, a LinearLayout and two TextViews, and
 * keeps each as a public final field for callers to fill in. A binding is obtained either through
 * inflate, which loads the layout and passes its root to bind, or through bind directly on an
 * existing view. bind resolves the four children in declaration order and builds the binding only
 * once all are present. Otherwise it throws with the resource name of the first id that is absent.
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

public final class WidgetIssueTextLayoutBinding implements ViewBinding {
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

  private WidgetIssueTextLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivItemGo,
      @NonNull LinearLayout llItemContent, @NonNull TextView tvItemContent,
      @NonNull TextView tvItemName) {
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
  public static WidgetIssueTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root pointing at the layout's own RelativeLayout,
    // and addView below does the attaching. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_issue_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueTextLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.w;
      ImageView ivItemGo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemGo == null) {
        break missingId;
      }

      // If ivItemGo was found but this lookup fails, the message names R.id.C even when the later
      // ids are also missing, since the block exits at the first null.
      id = R.id.C;
      LinearLayout llItemContent = ViewBindings.findChildViewById(rootView, id);
      if (llItemContent == null) {
        break missingId;
      }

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

      return new WidgetIssueTextLayoutBinding((RelativeLayout) rootView, ivItemGo, llItemContent,
          tvItemContent, tvItemName);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
