/*
 * Inflates or wraps the issue-assign screen, a FrameLayout holding the rvAssignContent
 * RecyclerView; both inflate overloads end in bind.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for fragment_nan_ping_issue_assign: a FrameLayout root with rvAssignContent.
 */
public final class FragmentCydeTroIssueAssignBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvAssignContent;

  /**
   * Private, so an instance comes only from bind once rvAssignContent is found.
   */
  private FragmentCydeTroIssueAssignBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvAssignContent) {
    this.rootView = rootView;
    this.rvAssignContent = rvAssignContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCydeTroIssueAssignBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes without LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroIssueAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only lends LayoutParams. addView attaches afterwards and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nan_ping_issue_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCydeTroIssueAssignBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // rvAssignContent is the only lookup, so a break always reports R.id.rvAssignContent.
    missingId: {
      id = R.id.rvAssignContent;
      // The lookup is inferred as RecyclerView; a different view type under this id throws
      // ClassCastException here.
      RecyclerView rvAssignContent = ViewBindings.findChildViewById(rootView, id);
      if (rvAssignContent == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so another root type throws ClassCastException.
      return new FragmentCydeTroIssueAssignBinding((FrameLayout) rootView, rvAssignContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
