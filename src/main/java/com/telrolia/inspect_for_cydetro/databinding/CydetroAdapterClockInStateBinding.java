/*
 * Inflates or wraps the clock-in state row and exposes its LinearLayout root with the ivStatus
 * image and the tvStatus text. Both inflate overloads end in bind, which needs both children.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_adapter_clock_in_state: a LinearLayout root with ivStatus, tvStatus.
 */
public final class CydetroAdapterClockInStateBinding implements ViewBinding {
  /**
   * Cast to LinearLayout in bind, so any other root type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvStatus;

  private CydetroAdapterClockInStateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivStatus,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivStatus = ivStatus;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroAdapterClockInStateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes yield no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroAdapterClockInStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only lends LayoutParams. addView attaches afterwards and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cydetro_adapter_clock_in_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroAdapterClockInStateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // ivStatus is checked first, so if both children are missing, id stays R.id.ivStatus and only
    // that name is reported. If only tvStatus is missing, the found ivStatus is dropped.
    missingId: {
      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      // A view under this id of another type throws ClassCastException on assignment, since the
      // lookup's return type is inferred.
      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new CydetroAdapterClockInStateBinding((LinearLayout) rootView, ivStatus, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
