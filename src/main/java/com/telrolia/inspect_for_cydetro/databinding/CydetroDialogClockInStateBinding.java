/*
 * Binds the clock-in state dialog layout: a LinearLayout root with a confirm button and a
 * RecyclerView. Either inflate overload passes the inflated root to bind. bind looks up btnConfirm
 * and then rvClockInList, and only when both exist does it cast the root and call the private
 * constructor.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaTextView;

/**
 * Binding for cydetro_dialog_clock_in_state: a LinearLayout root with a required btnConfirm and
 * rvClockInList.
 */
public final class CydetroDialogClockInStateBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so the layout root must be one for the cast in bind to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaTextView btnConfirm;

  @NonNull
  public final RecyclerView rvClockInList;

  private CydetroDialogClockInStateBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaTextView btnConfirm, @NonNull RecyclerView rvClockInList) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.rvClockInList = rvClockInList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroDialogClockInStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout params and remains detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogClockInStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent is read only for layout params, and attaching is
    // handled just below.
    View root = inflater.inflate(R.layout.cydetro_dialog_clock_in_state, parent, false);
    if (attachToParent) {
      // This requires a non-null parent when attachToParent is true. It also runs before bind, so
      // a failed lookup leaves the root attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogClockInStateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      // The AlphaTextView type is taken from this assignment. A differently typed view with this
      // id throws ClassCastException here.
      AlphaTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rvClockInList;
      RecyclerView rvClockInList = ViewBindings.findChildViewById(rootView, id);
      if (rvClockInList == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new CydetroDialogClockInStateBinding((LinearLayout) rootView, btnConfirm,
          rvClockInList);
    }
    // id holds whichever of the two ids was tried last, for example <package>:id/rvClockInList
    // when only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
