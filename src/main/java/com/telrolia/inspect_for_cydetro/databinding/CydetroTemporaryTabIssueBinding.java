/*
 * Binds the issue tab layout, a FrameLayout root with one required TextView, to typed fields; both
 * inflate overloads lead to bind, which throws if that child is absent.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_temporary_tab_issue, whose only required child is tvIssueTab.
 */
public final class CydetroTemporaryTabIssueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvIssueTab;

  private CydetroTemporaryTabIssueBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvIssueTab) {
    this.rootView = rootView;
    this.tvIssueTab = tvIssueTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroTemporaryTabIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root is unattached and its layout_ attributes yield no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroTemporaryTabIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is this layout's own root; a null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.cydetro_temporary_tab_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroTemporaryTabIssueBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the id of the view that was not found.
    int id;
    // With a single lookup, reaching the throw below always means tv_issue_tab was not found under
    // the root.
    missingId: {
      id = R.id.tv_issue_tab;
      // If a view with this id exists but is not a TextView, the cast throws ClassCastException
      // rather than reaching the missing-view error.
      TextView tvIssueTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIssueTab == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the child was
      // found.
      return new CydetroTemporaryTabIssueBinding((FrameLayout) rootView, tvIssueTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
