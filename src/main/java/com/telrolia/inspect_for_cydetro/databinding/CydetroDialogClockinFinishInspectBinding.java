/*
 * Inflates or wraps the cydetro_dialog_clockin_finish_inspect layout and returns one object
 * holding typed references to its root FrameLayout and nine child views. Both inflate overloads
 * end in bind. bind looks up each child id in a fixed order, then either calls the private
 * constructor with all of them or throws on the first id it cannot find. The instance only stores
 * references and keeps no other state.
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

import androidx.constraintlayout.widget.Guideline;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Typed handles to every view of the cydetro_dialog_clockin_finish_inspect layout. An instance
 * exists only once bind has found all nine child views, so no field is ever null.
 */
public final class CydetroDialogClockinFinishInspectBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the view passed to bind, cast to FrameLayout
   * there, so a layout whose root is another type fails with ClassCastException before any
   * instance exists.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnCancelClockIn;

  @NonNull
  public final AlphaTextView btnConfirmClockIn;

  @NonNull
  public final FrameLayout flClockInHead;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final ImageView ivClockInHead;

  @NonNull
  public final AlphaImageButton ivCloseDialog;

  /**
   * Typed as the third-party CircleImageView, so the view with id ivSelfieResult must be that
   * class or a subclass. A plain ImageView with this id would make the assignment in bind throw
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView ivSelfieResult;

  @NonNull
  public final TextView tvClockIn;

  @NonNull
  public final TextView tvTips;

  /**
   * Private so that bind is the only caller, which means every argument has already passed its
   * null check.
   */
  private CydetroDialogClockinFinishInspectBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnCancelClockIn, @NonNull AlphaTextView btnConfirmClockIn,
      @NonNull FrameLayout flClockInHead, @NonNull Guideline guideLine,
      @NonNull ImageView ivClockInHead, @NonNull AlphaImageButton ivCloseDialog,
      @NonNull CircleImageView ivSelfieResult, @NonNull TextView tvClockIn,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnCancelClockIn = btnCancelClockIn;
    this.btnConfirmClockIn = btnConfirmClockIn;
    this.flClockInHead = flClockInHead;
    this.guideLine = guideLine;
    this.ivClockInHead = ivClockInHead;
    this.ivCloseDialog = ivCloseDialog;
    this.ivSelfieResult = ivSelfieResult;
    this.tvClockIn = tvClockIn;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroDialogClockinFinishInspectBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent and false mean the new root is not attached and no parent supplies layout
    // parameters for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogClockinFinishInspectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Here parent
    // only lends layout parameters, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.cydetro_dialog_clockin_finish_inspect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogClockinFinishInspectBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, with id still
    // holding the lookup that failed. For example, if btnCancelClockIn is found but
    // btnConfirmClockIn is not, the message names R.id.btnConfirmClockIn and the remaining seven
    // lookups never run.
    missingId: {
      id = R.id.btnCancelClockIn;
      // findChildViewById is generic, so the result is cast to AlphaTextView on assignment. A view
      // with this id but an unrelated class throws ClassCastException here rather than being
      // reported as missing.
      AlphaTextView btnCancelClockIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelClockIn == null) {
        break missingId;
      }

      id = R.id.btnConfirmClockIn;
      AlphaTextView btnConfirmClockIn = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmClockIn == null) {
        break missingId;
      }

      id = R.id.flClockInHead;
      FrameLayout flClockInHead = ViewBindings.findChildViewById(rootView, id);
      if (flClockInHead == null) {
        break missingId;
      }

      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.ivClockInHead;
      ImageView ivClockInHead = ViewBindings.findChildViewById(rootView, id);
      if (ivClockInHead == null) {
        break missingId;
      }

      id = R.id.ivCloseDialog;
      AlphaImageButton ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.ivSelfieResult;
      CircleImageView ivSelfieResult = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfieResult == null) {
        break missingId;
      }

      id = R.id.tvClockIn;
      TextView tvClockIn = ViewBindings.findChildViewById(rootView, id);
      if (tvClockIn == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new CydetroDialogClockinFinishInspectBinding((FrameLayout) rootView, btnCancelClockIn,
          btnConfirmClockIn, flClockInHead, guideLine, ivClockInHead, ivCloseDialog,
          ivSelfieResult, tvClockIn, tvTips);
    }
    // getResourceName turns the numeric id back into its resource name so the exception text says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
