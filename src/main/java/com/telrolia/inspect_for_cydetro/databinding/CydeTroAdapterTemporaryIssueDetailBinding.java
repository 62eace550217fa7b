/*
 * Inflates or wraps the temporary-issue detail row and holds its LinearLayout root with four
 * texts: tvNumber, tvType, tvTime and tvAddress. Each inflate overload ends in bind, so an
 * instance exists only once all four have been found.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for nan_ping_adapter_temporary_issue_detail: a LinearLayout root with tvNumber, tvType, tvTime, tvAddress.
 */
public final class CydeTroAdapterTemporaryIssueDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvAddress;

  /**
   * Takes views that bind has already checked, so callers cannot build an instance with a null
   * view.
   */
  private CydeTroAdapterTemporaryIssueDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNumber,
      @NonNull TextView tvType,
      @NonNull TextView tvTime,
      @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.tvNumber = tvNumber;
    this.tvType = tvType;
    this.tvTime = tvTime;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydeTroAdapterTemporaryIssueDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydeTroAdapterTemporaryIssueDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent supply LayoutParams. Attachment happens in addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nan_ping_adapter_temporary_issue_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydeTroAdapterTemporaryIssueDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first miss. So with both tvType and tvAddress
    // absent, id is R.id.tvType and only that name reaches the message.
    missingId: {
      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new CydeTroAdapterTemporaryIssueDetailBinding((LinearLayout) rootView, tvNumber, tvType, tvTime, tvAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
