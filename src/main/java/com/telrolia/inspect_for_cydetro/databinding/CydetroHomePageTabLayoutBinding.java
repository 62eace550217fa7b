/*
 * Binds one tab item layout to typed fields for its four children, under a LinearLayout root. Both
 * inflate overloads end in bind, which looks up center_view, iv_tab_icon, tv_badge and tv_tab_name
 * in that order and throws, naming the first id missing. Each bind builds a new binding object
 * over the view it is given.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.ecloudbase.widget.textview.BudgeTextView;
import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for one tab item from cydetro_home_page_tab_layout. Each inflate call yields a separate
 * item with its own four views.
 */
public final class CydetroHomePageTabLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View with no cast in bind, so any view type carrying center_view is accepted.
   */
  @NonNull
  public final View centerView;

  @NonNull
  public final ImageView ivTabIcon;

  @NonNull
  public final BudgeTextView tvBadge;

  @NonNull
  public final TextView tvTabName;

  private CydetroHomePageTabLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View centerView, @NonNull ImageView ivTabIcon, @NonNull BudgeTextView tvBadge,
      @NonNull TextView tvTabName) {
    this.rootView = rootView;
    this.centerView = centerView;
    this.ivTabIcon = ivTabIcon;
    this.tvBadge = tvBadge;
    this.tvTabName = tvTabName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroHomePageTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the item unattached and without LayoutParams from its root's layout_
    // attributes; the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroHomePageTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done here rather than by the inflater, so bind always receives the item's own
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cydetro_home_page_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroHomePageTabLayoutBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the id of the first view that was not found.
    int id;
    // For example, if tv_badge is absent, id stays R.id.tv_badge, the error names it, and
    // tv_tab_name is never looked up.
    missingId: {
      id = R.id.center_view;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.iv_tab_icon;
      ImageView ivTabIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTabIcon == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      BudgeTextView tvBadge = (BudgeTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_tab_name;
      TextView tvTabName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTabName == null) {
        break missingId;
      }

      // The root is cast only after all four children were found; a non-LinearLayout root throws
      // ClassCastException here.
      return new CydetroHomePageTabLayoutBinding((LinearLayout) rootView, centerView, ivTabIcon,
          tvBadge, tvTabName);
    }
    // getResourceName gives a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
