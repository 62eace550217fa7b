/*
 * Binds a RelativeLayout-rooted layout that pairs a RecyclerView with a name TextView, and exposes
 * them as rvMediaItem and tvItemName. inflate creates the view, optionally adds it to a parent,
 * and routes the root through bind. bind looks up both children, in order, beneath that root. It
 * constructs the binding when both exist and otherwise throws, naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudinspectbase.R;

public final class WidgetIssueTypeMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvMediaItem;

  @NonNull
  public final TextView tvItemName;

  private WidgetIssueTypeMediaLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvMediaItem, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.rvMediaItem = rvMediaItem;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIssueTypeMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIssueTypeMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the RelativeLayout root that bind casts;
    // the explicit addView then attaches it. This requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_issue_type_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIssueTypeMediaLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.O;
      RecyclerView rvMediaItem = ViewBindings.findChildViewById(rootView, id);
      if (rvMediaItem == null) {
        break missingId;
      }

      id = R.id.f0;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      return new WidgetIssueTypeMediaLayoutBinding((RelativeLayout) rootView, rvMediaItem,
          tvItemName);
    }
    // id is whichever lookup failed, for example R.id.O when rvMediaItem is absent, even if
    // tvItemName is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
