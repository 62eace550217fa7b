/*
 * Binds the "add" cell of a media grid: a square frame root holding one image button. inflate
 * expands the layout and calls bind. bind finds the button and wraps it with the root, throwing a
 * NullPointerException with the resource name if the button is absent.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.widget.layout.SquareFrameLayout;
import com.telrolia.widget.view.AlphaImageButton;

public final class AdapterMediaItemAddViewBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  /**
   * The cell's single interactive child, exposed so callers can attach a click listener.
   */
  @NonNull
  public final AlphaImageButton imgAdd;

  private AdapterMediaItemAddViewBinding(@NonNull SquareFrameLayout rootView,
      @NonNull AlphaImageButton imgAdd) {
    this.rootView = rootView;
    this.imgAdd = imgAdd;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMediaItemAddViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMediaItemAddViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached. When attachToParent is true it is added to parent explicitly,
    // so parent must be non-null then.
    View root = inflater.inflate(R.layout.adapter_media_item_add_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMediaItemAddViewBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup, so a break always means R.id.imgAdd is missing from the layout.
    missingId: {
      id = R.id.imgAdd;
      AlphaImageButton imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      // The root is cast to SquareFrameLayout; any other root type throws here.
      return new AdapterMediaItemAddViewBinding((SquareFrameLayout) rootView, imgAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
