/*
 * Holds the views of one inflated issue-list row: a FrameLayout root, four TextViews and an
 * ImageView. Both inflate overloads end in bind. bind tries the five ids in declaration order and
 * records each id in a local before its lookup, so a failure can name it. It casts the root only
 * after every child is found, and getRoot returns that same root.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Typed holder for the views of layout cydetro_adapter_issue_list_show, whose root must be a
 * FrameLayout. Instances come only from bind, so every field is non-null once constructed.
 */
public final class CydetroAdapterIssueListShowBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so that getRoot can narrow the ViewBinding return type and callers need
   * no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnProcessState;

  @NonNull
  public final ImageView ivIssueHead;

  @NonNull
  public final TextView tvIssueTime;

  @NonNull
  public final TextView tvIssueType;

  @NonNull
  public final TextView tvUploadType;

  private CydetroAdapterIssueListShowBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnProcessState, @NonNull ImageView ivIssueHead,
      @NonNull TextView tvIssueTime, @NonNull TextView tvIssueType,
      @NonNull TextView tvUploadType) {
    this.rootView = rootView;
    this.btnProcessState = btnProcessState;
    this.ivIssueHead = ivIssueHead;
    this.tvIssueTime = tvIssueTime;
    this.tvIssueType = tvIssueType;
    this.tvUploadType = tvUploadType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroAdapterIssueListShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroAdapterIssueListShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here.
    // Attaching is done by hand below. If attachToParent is true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cydetro_adapter_issue_list_show, parent, false);
    if (attachToParent) {
      // The root joins parent before bind runs, so if a child is missing the view stays attached
      // while the exception propagates.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroAdapterIssueListShowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnProcessState;
      // findChildViewById takes its type from this assignment, so a view with this id that is not
      // a TextView throws ClassCastException here instead of yielding null.
      TextView btnProcessState = ViewBindings.findChildViewById(rootView, id);
      if (btnProcessState == null) {
        break missingId;
      }

      id = R.id.ivIssueHead;
      ImageView ivIssueHead = ViewBindings.findChildViewById(rootView, id);
      if (ivIssueHead == null) {
        break missingId;
      }

      id = R.id.tvIssueTime;
      TextView tvIssueTime = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueTime == null) {
        break missingId;
      }

      id = R.id.tvIssueType;
      TextView tvIssueType = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueType == null) {
        break missingId;
      }

      id = R.id.tvUploadType;
      TextView tvUploadType = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadType == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after all five lookups succeed. A root of another
      // type then throws ClassCastException.
      return new CydetroAdapterIssueListShowBinding((FrameLayout) rootView, btnProcessState,
          ivIssueHead, tvIssueTime, tvIssueType, tvUploadType);
    }
    // id holds the last value assigned before the break, which is the lookup that returned null.
    // getResourceName renders it in the form <package>:id/tvIssueTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
