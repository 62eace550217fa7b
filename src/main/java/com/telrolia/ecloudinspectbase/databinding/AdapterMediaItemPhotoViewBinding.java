/*
 * Binds a photo cell of a media grid: a square frame root holding two image buttons, one for
 * showing the photo and one for deleting it. inflate expands the layout and calls bind. bind
 * checks the delete button before the show button and builds the holder only when both exist.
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

public final class AdapterMediaItemPhotoViewBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  /**
   * The delete control. It is a child separate from imgShow, so each can take its own click
   * handler.
   */
  @NonNull
  public final AlphaImageButton imgDel;

  @NonNull
  public final AlphaImageButton imgShow;

  /**
   * Private, so both buttons are known to be non-null whenever an instance exists.
   */
  private AdapterMediaItemPhotoViewBinding(@NonNull SquareFrameLayout rootView,
      @NonNull AlphaImageButton imgDel, @NonNull AlphaImageButton imgShow) {
    this.rootView = rootView;
    this.imgDel = imgDel;
    this.imgShow = imgShow;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMediaItemPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMediaItemPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps that container's layout parameters and
    // leaves the attach step to the caller's flag.
    View root = inflater.inflate(R.layout.adapter_media_item_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMediaItemPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides the message. If imgDel is missing, the exception names it even when
    // imgShow is absent too.
    missingId: {
      id = R.id.imgDel;
      AlphaImageButton imgDel = ViewBindings.findChildViewById(rootView, id);
      if (imgDel == null) {
        break missingId;
      }

      id = R.id.imgShow;
      AlphaImageButton imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeeded, and it requires a SquareFrameLayout
      // root.
      return new AdapterMediaItemPhotoViewBinding((SquareFrameLayout) rootView, imgDel, imgShow);
    }
    // getResourceName converts the id left by the break into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
