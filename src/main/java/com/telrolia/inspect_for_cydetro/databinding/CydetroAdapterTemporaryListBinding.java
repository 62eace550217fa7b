/*
 * Binds a temporary-list row of eleven required children under a FrameLayout root: two Guidelines,
 * eight TextViews and a plain View. Both inflate overloads hand the inflated root to bind. bind
 * tries the ids in a fixed order, from behindGuideLine through vSplit. It stops at the first one
 * that is missing, and only when all eleven are present does it cast the root and call the private
 * constructor. The fields are final and public, so callers read the views directly and never
 * reassign them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_adapter_temporary_list with eleven required children, including two
 * Guidelines and a plain View, under a FrameLayout root.
 */
public final class CydetroAdapterTemporaryListBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete type. It is the same object bind received, not a
   * copy.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The Guidelines are ConstraintLayout helpers, yet they are bound like any other child, so the
   * layout must still contain both ids.
   */
  @NonNull
  public final Guideline behindGuideLine;

  @NonNull
  public final Guideline frontGuideLine;

  @NonNull
  public final TextView tvClockInCount;

  @NonNull
  public final TextView tvClockInCountTitle;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCountTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateTitle;

  @NonNull
  public final TextView tvRiverName;

  @NonNull
  public final TextView tvState;

  /**
   * Declared as plain View, so any view class carrying the vSplit id satisfies it.
   */
  @NonNull
  public final View vSplit;

  private CydetroAdapterTemporaryListBinding(@NonNull FrameLayout rootView,
      @NonNull Guideline behindGuideLine, @NonNull Guideline frontGuideLine,
      @NonNull TextView tvClockInCount, @NonNull TextView tvClockInCountTitle,
      @NonNull TextView tvCount, @NonNull TextView tvCountTitle, @NonNull TextView tvDate,
      @NonNull TextView tvDateTitle, @NonNull TextView tvRiverName, @NonNull TextView tvState,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.behindGuideLine = behindGuideLine;
    this.frontGuideLine = frontGuideLine;
    this.tvClockInCount = tvClockInCount;
    this.tvClockInCountTitle = tvClockInCountTitle;
    this.tvCount = tvCount;
    this.tvCountTitle = tvCountTitle;
    this.tvDate = tvDate;
    this.tvDateTitle = tvDateTitle;
    this.tvRiverName = tvRiverName;
    this.tvState = tvState;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroAdapterTemporaryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroAdapterTemporaryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. parent only provides layout params, and attachment follows below
    // only when asked for.
    View root = inflater.inflate(R.layout.cydetro_adapter_temporary_list, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here. The root
      // is also added before bind checks the children, so a missing child leaves an attached view
      // behind the exception.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroAdapterTemporaryListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.behindGuideLine;
      // The target type comes from the assignment. A view with this id that is not a Guideline
      // throws ClassCastException rather than breaking out with a missing-view error.
      Guideline behindGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (behindGuideLine == null) {
        break missingId;
      }

      id = R.id.frontGuideLine;
      Guideline frontGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (frontGuideLine == null) {
        break missingId;
      }

      id = R.id.tvClockInCount;
      TextView tvClockInCount = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInCount == null) {
        break missingId;
      }

      id = R.id.tvClockInCountTitle;
      TextView tvClockInCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInCountTitle == null) {
        break missingId;
      }

      id = R.id.tvCount;
      // For example, if the first four lookups succeed and this one returns null, the break leaves
      // id set to R.id.tvCount, and the later message names tvCount.
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvCountTitle;
      TextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateTitle;
      TextView tvDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTitle == null) {
        break missingId;
      }

      id = R.id.tvRiverName;
      TextView tvRiverName = ViewBindings.findChildViewById(rootView, id);
      if (tvRiverName == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.vSplit;
      // Assigning to View means this lookup cannot fail on type, only on absence.
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed. The FrameLayout cast is the last check and
      // throws ClassCastException for a root of another type.
      return new CydetroAdapterTemporaryListBinding((FrameLayout) rootView, behindGuideLine,
          frontGuideLine, tvClockInCount, tvClockInCountTitle, tvCount, tvCountTitle, tvDate,
          tvDateTitle, tvRiverName, tvState, vSplit);
    }
    // Reached only by a break. getResourceName converts the remembered id into text of the form
    // <package>:id/<entry>.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
