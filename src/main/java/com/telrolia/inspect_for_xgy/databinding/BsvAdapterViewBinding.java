/*
 * Connects the bsv_adapter_view layout, a ConstraintLayout root holding an ImageView with id
 * iv_task_select and a TextView with id tv_task_name, to typed fields. inflate creates the tree
 * and passes it to bind. bind finds both children by id and returns a binding only if both exist;
 * otherwise it throws an exception that names the first missing id.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.inspect_for_xgy.R;

public final class BsvAdapterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTaskSelect;

  @NonNull
  public final TextView tvTaskName;

  private BsvAdapterViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTaskSelect,
      @NonNull TextView tvTaskName) {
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
  public static BsvAdapterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BsvAdapterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, the root takes layout parameters suited to that parent but stays
    // detached. It is added only when attachToParent is true, and that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bsv_adapter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BsvAdapterViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_task_select;
      ImageView ivTaskSelect = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTaskSelect == null) {
        break missingId;
      }

      id = R.id.tv_task_name;
      TextView tvTaskName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTaskName == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root must be a ConstraintLayout for this cast
      // to hold.
      return new BsvAdapterViewBinding((ConstraintLayout) rootView, ivTaskSelect, tvTaskName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
