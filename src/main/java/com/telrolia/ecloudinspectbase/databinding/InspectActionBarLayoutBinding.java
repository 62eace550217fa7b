/*
 * Binds the title bar layout to typed fields. `inflate` loads the layout and hands its root to
 * `bind`. `bind` looks up the image view `q` and the title text by id, and throws if either is
 * missing. The resulting instance is immutable and keeps the RelativeLayout root that `getRoot`
 * returns.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * The title bar of the report form: back button and title.
 */
public final class InspectActionBarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView q;

  @NonNull
  public final TextView tvTitle;

  private InspectActionBarLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView q, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.q = q;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InspectActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InspectActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false even when attaching, so the parent still supplies
    // layout params but the returned view is the layout root itself, not the parent. With
    // `attachToParent` true, `parent` must be non-null for `addView`.
    View root = inflater.inflate(R.layout.inspect_action_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InspectActionBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // `id` always holds the id being looked up, so a break leaves the first missing view's id for
    // the message below. `q` is checked before `tvTitle`.
    missingId: {
      id = R.id.q;
      // The search covers only views below `rootView`, not `rootView` itself.
      ImageView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new InspectActionBarLayoutBinding((RelativeLayout) rootView, q, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
