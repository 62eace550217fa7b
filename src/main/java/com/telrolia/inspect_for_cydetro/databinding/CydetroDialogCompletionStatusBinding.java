/*
 * Wraps the cydetro_dialog_completion_status layout in an object exposing its root FrameLayout and
 * eight children: one AlphaTextView, one AlphaImageButton, two ImageViews and four TextViews.
 * inflate builds the hierarchy and delegates to bind. bind checks each id in turn and throws on
 * the first absent one, so a half-filled instance never exists. The fields are final and set once
 * by the private constructor.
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
 * Binding for cydetro_dialog_completion_status with eight required child views. bind either
 * returns all of them or throws.
 */
public final class CydetroDialogCompletionStatusBinding implements ViewBinding {
  /**
   * The view bind received, cast to FrameLayout; getRoot returns it.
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
  public final TextView tvDetailInfo;

  @NonNull
  public final TextView tvFirstStatus;

  @NonNull
  public final TextView tvSecondStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, once all eight lookups have succeeded.
   */
  private CydetroDialogCompletionStatusBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnConfirm, @NonNull AlphaImageButton ivCloseDialog,
      @NonNull ImageView ivFirstStatus, @NonNull ImageView ivSecondStatus,
      @NonNull TextView tvDetailInfo, @NonNull TextView tvFirstStatus,
      @NonNull TextView tvSecondStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivCloseDialog = ivCloseDialog;
    this.ivFirstStatus = ivFirstStatus;
    this.ivSecondStatus = ivSecondStatus;
    this.tvDetailInfo = tvDetailInfo;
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
  public static CydetroDialogCompletionStatusBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogCompletionStatusBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches. Attaching happens through addView below only
    // when requested; otherwise parent just provides layout parameters.
    View root = inflater.inflate(R.layout.cydetro_dialog_completion_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogCompletionStatusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks to the code after this block, and id then identifies the view that
    // failed. If tvDetailInfo is absent, the first four lookups succeed, the fifth breaks, and the
    // message names R.id.tvDetailInfo.
    missingId: {
      id = R.id.btnConfirm;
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

      id = R.id.tvDetailInfo;
      TextView tvDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailInfo == null) {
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

      // The cast requires the root to be a FrameLayout. Any other root type throws
      // ClassCastException here, even though all eight children were found.
      return new CydetroDialogCompletionStatusBinding((FrameLayout) rootView, btnConfirm,
          ivCloseDialog, ivFirstStatus, ivSecondStatus, tvDetailInfo, tvFirstStatus, tvSecondStatus,
          tvTitle);
    }
    // getResourceName gives the readable name of the failed id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
