/*
 * Binds the cydetro_dialog_requirement_status layout: one root FrameLayout and seven required
 * children, namely an AlphaTextView, an AlphaImageButton, two ImageViews and three TextViews.
 * inflate creates the views and calls bind. bind resolves each id in declared order, then either
 * builds the instance through the private constructor or throws naming the first missing id. No
 * state beyond these final references is kept.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

/**
 * Binding for cydetro_dialog_requirement_status. It has seven required views, the same set as the
 * completion-status dialog minus tvDetailInfo.
 */
public final class CydetroDialogRequirementStatusBinding implements ViewBinding {
  /**
   * The view bind received, cast to FrameLayout and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnConfirm;

  @NonNull
  public final AlphaImageButton ivCloseDialog;

  @NonNull
  public final ImageView ivFirstStatus;

  @NonNull
  public final ImageView ivSecondStatus;

  @NonNull
  public final TextView tvFirstStatus;

  @NonNull
  public final TextView tvSecondStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only by bind, after all seven lookups have returned non-null.
   */
  private CydetroDialogRequirementStatusBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnConfirm, @NonNull AlphaImageButton ivCloseDialog,
      @NonNull ImageView ivFirstStatus, @NonNull ImageView ivSecondStatus,
      @NonNull TextView tvFirstStatus, @NonNull TextView tvSecondStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivCloseDialog = ivCloseDialog;
    this.ivFirstStatus = ivFirstStatus;
    this.ivSecondStatus = ivSecondStatus;
    this.tvFirstStatus = tvFirstStatus;
    this.tvSecondStatus = tvSecondStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroDialogRequirementStatusBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogRequirementStatusBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. Attaching happens only through addView below, when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cydetro_dialog_requirement_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogRequirementStatusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A failed check jumps past the return to the throw, with id still on the missing view. For
    // example, if only tvTitle is absent, six lookups succeed, the seventh breaks, and the message
    // names R.id.tvTitle.
    missingId: {
      id = R.id.btnConfirm;
      // The generic lookup casts to AlphaTextView on assignment. An id bound to an unrelated view
      // class therefore throws ClassCastException rather than being reported as missing.
      AlphaTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivCloseDialog;
      AlphaImageButton ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.ivFirstStatus;
      ImageView ivFirstStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivFirstStatus == null) {
        break missingId;
      }

      id = R.id.ivSecondStatus;
      ImageView ivSecondStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondStatus == null) {
        break missingId;
      }

      id = R.id.tvFirstStatus;
      TextView tvFirstStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstStatus == null) {
        break missingId;
      }

      id = R.id.tvSecondStatus;
      TextView tvSecondStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CydetroDialogRequirementStatusBinding((FrameLayout) rootView, btnConfirm,
          ivCloseDialog, ivFirstStatus, ivSecondStatus, tvFirstStatus, tvSecondStatus, tvTitle);
    }
    // Resource name of the failed id, used to build the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
