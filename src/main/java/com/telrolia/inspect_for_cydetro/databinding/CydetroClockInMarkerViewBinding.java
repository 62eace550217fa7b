/*
 * Binds the clock-in marker layout: a ConstraintLayout root with an icon ImageView and a name
 * TextView. Inflation goes through one of two inflate overloads and then bind. bind checks the
 * icon first and the name second, and only after both are found does it cast the root and build
 * the instance.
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
 * Binding for cydetro_clock_in_marker_view: a ConstraintLayout root with the icon and name views,
 * both required.
 */
public final class CydetroClockInMarkerViewBinding implements ViewBinding {
  /**
   * Kept as the concrete ConstraintLayout so that getRoot can return it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClockInIcon;

  @NonNull
  public final TextView tvClockInName;

  private CydetroClockInMarkerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClockInIcon, @NonNull TextView tvClockInName) {
    this.rootView = rootView;
    this.ivClockInIcon = ivClockInIcon;
    this.tvClockInName = tvClockInName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroClockInMarkerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroClockInMarkerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent is used only for layout params.
    View root = inflater.inflate(R.layout.cydetro_clock_in_marker_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null. Attaching also precedes bind, so the
      // view is already in parent if a child lookup then fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroClockInMarkerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivClockInIcon;
      // A view with this id of a class other than ImageView throws ClassCastException here instead
      // of reaching the break.
      ImageView ivClockInIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClockInIcon == null) {
        break missingId;
      }

      id = R.id.tvClockInName;
      TextView tvClockInName = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInName == null) {
        break missingId;
      }

      // Runs only after both lookups succeed. The ConstraintLayout cast throws if the layout root
      // has another type.
      return new CydetroClockInMarkerViewBinding((ConstraintLayout) rootView, ivClockInIcon,
          tvClockInName);
    }
    // Only a break reaches this line, with id set to the failed lookup, for example
    // <package>:id/tvClockInName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
