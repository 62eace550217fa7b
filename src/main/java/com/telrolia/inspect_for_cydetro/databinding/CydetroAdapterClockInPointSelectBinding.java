/*
 * Inflates or wraps the clock-in point picker row and exposes its LinearLayout root and the
 * rbClockInPoint radio button; both inflate overloads end in bind.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_adapter_clock_in_point_select: a LinearLayout root with rbClockInPoint.
 */
public final class CydetroAdapterClockInPointSelectBinding implements ViewBinding {
  /**
   * Held as a LinearLayout because bind casts the root to that type; any other root type throws
   * ClassCastException in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbClockInPoint;

  private CydetroAdapterClockInPointSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbClockInPoint) {
    this.rootView = rootView;
    this.rbClockInPoint = rbClockInPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroAdapterClockInPointSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes get no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroAdapterClockInPointSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only gives LayoutParams. addView attaches it afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cydetro_adapter_clock_in_point_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroAdapterClockInPointSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // rbClockInPoint is the only lookup, so a break always means it is missing, and the message
    // names R.id.rbClockInPoint.
    missingId: {
      id = R.id.rbClockInPoint;
      RadioButton rbClockInPoint = ViewBindings.findChildViewById(rootView, id);
      if (rbClockInPoint == null) {
        break missingId;
      }

      return new CydetroAdapterClockInPointSelectBinding((LinearLayout) rootView, rbClockInPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
