/*
 * Binds the bottom-sheet task item layout: a ConstraintLayout root with ivTaskSelect and
 * tvTaskName. Both inflate paths finish in bind, which resolves the image first and then the text.
 * It constructs the binding only if both resolve, throwing otherwise.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_bsv_adapter_view: a ConstraintLayout root holding ivTaskSelect and
 * tvTaskName, both required.
 */
public final class CydetroBsvAdapterViewBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTaskSelect;

  @NonNull
  public final TextView tvTaskName;

  private CydetroBsvAdapterViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTaskSelect, @NonNull TextView tvTaskName) {
    this.rootView = rootView;
    this.ivTaskSelect = ivTaskSelect;
    this.tvTaskName = tvTaskName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroBsvAdapterViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroBsvAdapterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. parent is consulted only for layout params.
    View root = inflater.inflate(R.layout.cydetro_bsv_adapter_view, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true. The view is added before
      // bind validates its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroBsvAdapterViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivTaskSelect;
      // A view carrying this id that is not an ImageView throws ClassCastException at this
      // assignment.
      ImageView ivTaskSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskSelect == null) {
        break missingId;
      }

      id = R.id.tvTaskName;
      TextView tvTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskName == null) {
        break missingId;
      }

      // Reached only when both children exist. The root cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new CydetroBsvAdapterViewBinding((ConstraintLayout) rootView, ivTaskSelect,
          tvTaskName);
    }
    // id is whichever lookup failed, ivTaskSelect or tvTaskName, turned into the
    // <package>:id/<entry> form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
