/*
 * Binds one custom tab view: a RelativeLayout root with the tab label and an indicator view.
 * inflate produces the root, attaching it by hand when asked, and then defers to bind. bind
 * resolves tabText and then vIndicator and throws on the first absent one. The constructor is
 * private, so bind is the only place a binding is created.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

/**
 * Binding for cydetro_bsv_tablayout_view; the root must be a RelativeLayout with tabText and
 * vIndicator beneath it.
 */
public final class CydetroBsvTablayoutViewBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tabText;

  @NonNull
  public final View vIndicator;

  private CydetroBsvTablayoutViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tabText, @NonNull View vIndicator) {
    this.rootView = rootView;
    this.tabText = tabText;
    this.vIndicator = vIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroBsvTablayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroBsvTablayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater does not attach. parent, if given, only shapes the layout
    // params.
    View root = inflater.inflate(R.layout.cydetro_bsv_tablayout_view, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent set to true causes a NullPointerException. The root
      // is attached before bind runs its checks.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroBsvTablayoutViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tabText;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.vIndicator;
      // Typed as View, so any view class with this id passes. Only a missing view breaks out.
      View vIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vIndicator == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after both lookups succeed and throws
      // ClassCastException for any other root type.
      return new CydetroBsvTablayoutViewBinding((RelativeLayout) rootView, tabText, vIndicator);
    }
    // id holds the missing child's id, either tabText or vIndicator, rendered as
    // <package>:id/<entry>.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
