/*
 * Inflates or wraps the issue-assign row and exposes its LinearLayout root and the rbActor radio
 * button; both inflate overloads end in bind.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for nan_ping_adapter_issue_assign_layout: a LinearLayout root with rbActor.
 */
public final class CydeTroAdapterIssueAssignLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbActor;

  /**
   * Private, so instances come only from bind after rbActor has been found.
   */
  private CydeTroAdapterIssueAssignLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbActor) {
    this.rootView = rootView;
    this.rbActor = rbActor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydeTroAdapterIssueAssignLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydeTroAdapterIssueAssignLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only lends LayoutParams. addView then attaches it, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nan_ping_adapter_issue_assign_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydeTroAdapterIssueAssignLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // rbActor is the only lookup, so reaching the break always means it is absent, and the message
    // names R.id.rbActor.
    missingId: {
      id = R.id.rbActor;
      RadioButton rbActor = ViewBindings.findChildViewById(rootView, id);
      if (rbActor == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; a root of another type throws ClassCastException
      // here rather than later at use.
      return new CydeTroAdapterIssueAssignLayoutBinding((LinearLayout) rootView, rbActor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
