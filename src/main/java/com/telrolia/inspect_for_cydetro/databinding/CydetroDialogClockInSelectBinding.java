/*
 * Binds the clock-in selection dialog layout: a FrameLayout root with six required children. These
 * are two AlphaTextViews, a Guideline, an AlphaImageButton, a RecyclerView and a TextView. The
 * inflate overloads create the root and pass it to bind. bind walks the children in the order
 * btnCancel, btnConfirm, guideLine, ivCloseDialog, rvClockInPoint, tvTitle. It builds the binding
 * through the private constructor only after all six are found and the root has been cast to
 * FrameLayout.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

/**
 * Binding for cydetro_dialog_clock_in_select. The root must be a FrameLayout, and all six
 * children, including the Guideline and the RecyclerView, are required.
 */
public final class CydetroDialogClockInSelectBinding implements ViewBinding {
  /**
   * The same root that bind received, returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Types from com.telrolia.widget.view. The lookup in bind must yield exactly a compatible class,
   * or the assignment throws.
   */
  @NonNull
  public final AlphaTextView btnCancel;

  @NonNull
  public final AlphaTextView btnConfirm;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final AlphaImageButton ivCloseDialog;

  @NonNull
  public final RecyclerView rvClockInPoint;

  @NonNull
  public final TextView tvTitle;

  private CydetroDialogClockInSelectBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnCancel, @NonNull AlphaTextView btnConfirm,
      @NonNull Guideline guideLine, @NonNull AlphaImageButton ivCloseDialog,
      @NonNull RecyclerView rvClockInPoint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.guideLine = guideLine;
    this.ivCloseDialog = ivCloseDialog;
    this.rvClockInPoint = rvClockInPoint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroDialogClockInSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogClockInSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so parent contributes only layout params.
    View root = inflater.inflate(R.layout.cydetro_dialog_clock_in_select, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws NullPointerException. The
      // root is added before bind, so a missing child throws after attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogClockInSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // The expected class comes from this assignment. A view with this id that is not an
      // AlphaTextView throws ClassCastException rather than breaking out.
      AlphaTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      AlphaTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.guideLine;
      // The Guideline is looked up like any visible child, so removing it from the layout makes
      // bind fail with its id named.
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.ivCloseDialog;
      AlphaImageButton ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.rvClockInPoint;
      // For example, if the first four lookups succeed and this one returns null, the break leaves
      // id at R.id.rvClockInPoint, and tvTitle is never looked up.
      RecyclerView rvClockInPoint = ViewBindings.findChildViewById(rootView, id);
      if (rvClockInPoint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six children are non-null. The FrameLayout cast is the final check
      // and throws ClassCastException otherwise.
      return new CydetroDialogClockInSelectBinding((FrameLayout) rootView, btnCancel, btnConfirm,
          guideLine, ivCloseDialog, rvClockInPoint, tvTitle);
    }
    // id names the first child that failed, converted to text of the form <package>:id/<entry>.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
