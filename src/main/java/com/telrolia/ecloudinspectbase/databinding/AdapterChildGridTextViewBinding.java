/*
 * Binds a grid child item laid out as a RelativeLayout around one selectable text view. inflate
 * expands the layout resource, and bind looks up that single child, wrapping it with the root. If
 * the child is absent, bind throws a NullPointerException carrying its resource name.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.ecloudinspectbase.widget.BottomRightSelectedView;

/**
 * 子Item文字
 *
 */
public final class AdapterChildGridTextViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the only child this binding tracks, so bind needs one lookup.
   */
  @NonNull
  public final BottomRightSelectedView brsvChild;

  private AdapterChildGridTextViewBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomRightSelectedView brsvChild) {
    this.rootView = rootView;
    this.brsvChild = brsvChild;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildGridTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildGridTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the layout parameters parent would give,
    // while still returning the item root itself.
    View root = inflater.inflate(R.layout.adapter_child_grid_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildGridTextViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here can only mean brsvChild is missing, and id already holds
    // its value.
    missingId: {
      id = R.id.brsvChild;
      BottomRightSelectedView brsvChild = ViewBindings.findChildViewById(rootView, id);
      if (brsvChild == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast fails.
      return new AdapterChildGridTextViewBinding((RelativeLayout) rootView, brsvChild);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
