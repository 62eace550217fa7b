/*
 * Wraps the view tree of a home-screen task row: a ConstraintLayout root with two ImageViews, a
 * TextView and a MarqueeTextView. The two inflate overloads differ only in whether a parent
 * supplies layout params and receives the view. Both pass the result to bind, the only caller of
 * the private constructor. bind returns a binding only when all four ids resolve.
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

import com.telrolia.ecloudinspectbase.widget.MarqueeTextView;
import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_adapter_single_home_inspect_task; the layout root must be a ConstraintLayout
 * and all four children must exist under it.
 */
public final class CydetroAdapterSingleHomeInspectTaskBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAssign;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final MarqueeTextView tvTaskName;

  private CydetroAdapterSingleHomeInspectTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAssign, @NonNull ImageView ivCheck, @NonNull TextView tvStatus,
      @NonNull MarqueeTextView tvTaskName) {
    this.rootView = rootView;
    this.ivAssign = ivAssign;
    this.ivCheck = ivCheck;
    this.tvStatus = tvStatus;
    this.tvTaskName = tvTaskName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroAdapterSingleHomeInspectTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroAdapterSingleHomeInspectTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent is used for layout params only,
    // and the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.cydetro_adapter_single_home_inspect_task, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with NullPointerException, before
      // bind is called.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroAdapterSingleHomeInspectTaskBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivAssign;
      ImageView ivAssign = ViewBindings.findChildViewById(rootView, id);
      if (ivAssign == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTaskName;
      // The lookup type comes from com.telrolia.ecloudinspectbase.widget. A view with this id of
      // any other class throws ClassCastException at this assignment.
      MarqueeTextView tvTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskName == null) {
        break missingId;
      }

      // Reached only when all four children were found. The ConstraintLayout cast throws if the
      // layout root is some other type.
      return new CydetroAdapterSingleHomeInspectTaskBinding((ConstraintLayout) rootView, ivAssign,
          ivCheck, tvStatus, tvTaskName);
    }
    // Because id is reassigned before each lookup, it names the first child that was not found,
    // for example <package>:id/tvStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
