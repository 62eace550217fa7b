/*
 * Binds the lock-screen display layout, whose FrameLayout root holds an icon, a centre guideline
 * and three TextView pairs. Each pair is a title and a value, for distance, duration and issue
 * count. inflate expands the layout and hands the root to bind. bind checks all eight children in
 * a fixed order and stops at the first one that is absent. The resulting object only exposes
 * views, so callers fill the value fields and keep the titles as laid out.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.ecloudinspectbase.R;

/**
 * 配置巡检息屏展示界面
 *
 */
public final class ActivityConfigurableInspectScreenLockBinding implements ViewBinding {
  /**
   * getRoot exposes this field typed as FrameLayout, the type bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceTitle;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationTitle;

  @NonNull
  public final TextView tvIssueCount;

  @NonNull
  public final TextView tvIssueCountTitle;

  /**
   * Only bind calls this, so every field is set to a view already checked for null.
   */
  private ActivityConfigurableInspectScreenLockBinding(@NonNull FrameLayout rootView,
      @NonNull Guideline centerGuideLine, @NonNull ImageView ivIcon, @NonNull TextView tvDistance,
      @NonNull TextView tvDistanceTitle, @NonNull TextView tvDuration,
      @NonNull TextView tvDurationTitle, @NonNull TextView tvIssueCount,
      @NonNull TextView tvIssueCountTitle) {
    this.rootView = rootView;
    this.centerGuideLine = centerGuideLine;
    this.ivIcon = ivIcon;
    this.tvDistance = tvDistance;
    this.tvDistanceTitle = tvDistanceTitle;
    this.tvDuration = tvDuration;
    this.tvDurationTitle = tvDurationTitle;
    this.tvIssueCount = tvIssueCount;
    this.tvIssueCountTitle = tvIssueCountTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigurableInspectScreenLockBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigurableInspectScreenLockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater size the root for that container.
    // Adding it afterwards keeps the attach step separate, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.activity_configurable_inspect_screen_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigurableInspectScreenLockBinding bind(@NonNull View rootView) {
    int id;
    // The children are checked from the guideline to the issue count title, and a null result
    // jumps past the constructor. If only tvDuration is absent, the block ends with id equal to
    // R.id.tvDuration.
    missingId: {
      id = R.id.centerGuideLine;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvDistanceTitle;
      TextView tvDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceTitle == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvDurationTitle;
      TextView tvDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTitle == null) {
        break missingId;
      }

      id = R.id.tvIssueCount;
      TextView tvIssueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueCount == null) {
        break missingId;
      }

      id = R.id.tvIssueCountTitle;
      TextView tvIssueCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueCountTitle == null) {
        break missingId;
      }

      // The cast expects a FrameLayout root. This line is reached only when all eight lookups
      // succeeded.
      return new ActivityConfigurableInspectScreenLockBinding((FrameLayout) rootView,
          centerGuideLine, ivIcon, tvDistance, tvDistanceTitle, tvDuration, tvDurationTitle,
          tvIssueCount, tvIssueCountTitle);
    }
    // getResourceName turns the numeric id left by the break into its resource name, so the
    // exception text shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
