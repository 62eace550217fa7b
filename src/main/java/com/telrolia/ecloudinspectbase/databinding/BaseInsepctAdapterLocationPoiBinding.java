/*
 * Binds one row of the list of nearby places: the LinearLayout root, the image marking the chosen
 * place, and the name and address text views. Both inflate methods end in bind. bind looks up the
 * three ids in a fixed order and throws naming the first one missing, so a row is never built with
 * a null view.
 */
package com.telrolia.ecloudinspectbase.databinding;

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
import com.telrolia.ecloudinspectbase.R;

/**
 * One place near the report location: its name, its address and the mark of the chosen one.
 */
public final class BaseInsepctAdapterLocationPoiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvName;

  private BaseInsepctAdapterLocationPoiBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelected, @NonNull TextView tvDetail, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.tvDetail = tvDetail;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseInsepctAdapterLocationPoiBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseInsepctAdapterLocationPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards on request. A null parent with attachToParent true
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.base_inspect_adapter_location_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseInsepctAdapterLocationPoiBinding bind(@NonNull View rootView) {
    // id tracks the id currently being looked up, so the error after the labeled block names the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new BaseInsepctAdapterLocationPoiBinding((LinearLayout) rootView, ivSelected, tvDetail, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
