/*
 * Produces a holder of typed references for cydetro_dialog_clockin_start_inspect: a root
 * FrameLayout and thirteen children, including three RadioButtons and a RadioGroup. Callers either
 * inflate the layout, optionally adding it to a parent, or pass an existing root straight to bind.
 * bind resolves the ids one by one in the order the fields are declared and builds the instance
 * only when none is missing. Otherwise it throws a NullPointerException naming the first absent
 * id. Nothing is cached between calls, so each successful inflate or bind returns a new object.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Typed handles for cydetro_dialog_clockin_start_inspect. All thirteen child views must resolve in
 * bind, or no instance is created, which is why every field is marked non-null.
 */
public final class CydetroDialogClockinStartInspectBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot. bind casts it to FrameLayout, so the layout root has to be one.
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

  @NonNull
  public final CircleImageView ivSelfieResult;

  /**
   * rbCar, rbMoto and rbWalk are found separately from rgInspectVehicle. bind checks only that
   * each id exists below the root, not that the buttons sit inside that group.
   */
  @NonNull
  public final RadioButton rbCar;

  @NonNull
  public final RadioButton rbMoto;

  @NonNull
  public final RadioButton rbWalk;

  /**
   * Looked up after the three RadioButtons, so when several ids are missing, the earliest in the
   * sequence is the one reported.
   */
  @NonNull
  public final RadioGroup rgInspectVehicle;

  @NonNull
  public final TextView tvClockIn;

  @NonNull
  public final TextView tvInspectVehicle;

  /**
   * Only bind calls this, after all thirteen lookups have returned non-null.
   */
  private CydetroDialogClockinStartInspectBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnCancelClockIn, @NonNull AlphaTextView btnConfirmClockIn,
      @NonNull FrameLayout flClockInHead, @NonNull Guideline guideLine,
      @NonNull ImageView ivClockInHead, @NonNull AlphaImageButton ivCloseDialog,
      @NonNull CircleImageView ivSelfieResult, @NonNull RadioButton rbCar,
      @NonNull RadioButton rbMoto, @NonNull RadioButton rbWalk, @NonNull RadioGroup rgInspectVehicle,
      @NonNull TextView tvClockIn, @NonNull TextView tvInspectVehicle) {
    this.rootView = rootView;
    this.btnCancelClockIn = btnCancelClockIn;
    this.btnConfirmClockIn = btnConfirmClockIn;
    this.flClockInHead = flClockInHead;
    this.guideLine = guideLine;
    this.ivClockInHead = ivClockInHead;
    this.ivCloseDialog = ivCloseDialog;
    this.ivSelfieResult = ivSelfieResult;
    this.rbCar = rbCar;
    this.rbMoto = rbMoto;
    this.rbWalk = rbWalk;
    this.rgInspectVehicle = rgInspectVehicle;
    this.tvClockIn = tvClockIn;
    this.tvInspectVehicle = tvInspectVehicle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroDialogClockinStartInspectBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogClockinStartInspectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false on purpose. When attachToParent is true, the root is added
    // with addView below; otherwise parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.cydetro_dialog_clockin_start_inspect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogClockinStartInspectBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each failed check breaks out here, skipping the return, and id then holds the id that
    // failed. For instance, with every view present except rbMoto and rbWalk, the checks stop at
    // rbMoto and only R.id.rbMoto appears in the message.
    missingId: {
      id = R.id.btnCancelClockIn;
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

      id = R.id.rbCar;
      // The generic result is cast to RadioButton on assignment. A view with this id of another
      // class fails with ClassCastException instead of a missing-view error.
      RadioButton rbCar = ViewBindings.findChildViewById(rootView, id);
      if (rbCar == null) {
        break missingId;
      }

      id = R.id.rbMoto;
      RadioButton rbMoto = ViewBindings.findChildViewById(rootView, id);
      if (rbMoto == null) {
        break missingId;
      }

      id = R.id.rbWalk;
      RadioButton rbWalk = ViewBindings.findChildViewById(rootView, id);
      if (rbWalk == null) {
        break missingId;
      }

      id = R.id.rgInspectVehicle;
      RadioGroup rgInspectVehicle = ViewBindings.findChildViewById(rootView, id);
      if (rgInspectVehicle == null) {
        break missingId;
      }

      id = R.id.tvClockIn;
      TextView tvClockIn = ViewBindings.findChildViewById(rootView, id);
      if (tvClockIn == null) {
        break missingId;
      }

      id = R.id.tvInspectVehicle;
      TextView tvInspectVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectVehicle == null) {
        break missingId;
      }

      return new CydetroDialogClockinStartInspectBinding((FrameLayout) rootView, btnCancelClockIn,
          btnConfirmClockIn, flClockInHead, guideLine, ivClockInHead, ivCloseDialog,
          ivSelfieResult, rbCar, rbMoto, rbWalk, rgInspectVehicle, tvClockIn, tvInspectVehicle);
    }
    // The message uses the resource name, not the raw integer, to say which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
