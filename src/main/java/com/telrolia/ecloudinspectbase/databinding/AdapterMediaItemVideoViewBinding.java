/*
 * Binds a video cell of a media grid: a square frame root holding three image buttons for delete,
 * play and show. inflate expands the layout and passes its root to bind. bind looks the buttons up
 * in the order delete, play, show and stops at the first one missing. Compared with the photo
 * cell, this layout adds a play button, which bind requires as well.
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

public final class AdapterMediaItemVideoViewBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final AlphaImageButton imgDel;

  /**
   * The extra control in this cell. bind treats it as required, like the other two buttons.
   */
  @NonNull
  public final AlphaImageButton imgPlay;

  @NonNull
  public final AlphaImageButton imgShow;

  /**
   * Only bind calls this, so all three buttons have been checked before they are stored.
   */
  private AdapterMediaItemVideoViewBinding(@NonNull SquareFrameLayout rootView,
      @NonNull AlphaImageButton imgDel, @NonNull AlphaImageButton imgPlay,
      @NonNull AlphaImageButton imgShow) {
    this.rootView = rootView;
    this.imgDel = imgDel;
    this.imgPlay = imgPlay;
    this.imgShow = imgShow;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMediaItemVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMediaItemVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and only added to parent when asked, so the root, not
    // parent, is what bind receives.
    View root = inflater.inflate(R.layout.adapter_media_item_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMediaItemVideoViewBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup. If delete and play are present but show is
    // absent, the block ends with id equal to R.id.imgShow.
    missingId: {
      id = R.id.imgDel;
      AlphaImageButton imgDel = ViewBindings.findChildViewById(rootView, id);
      if (imgDel == null) {
        break missingId;
      }

      id = R.id.imgPlay;
      AlphaImageButton imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.imgShow;
      AlphaImageButton imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
        break missingId;
      }

      // The cast expects a SquareFrameLayout root and runs only after all three buttons were
      // found.
      return new AdapterMediaItemVideoViewBinding((SquareFrameLayout) rootView, imgDel, imgPlay,
          imgShow);
    }
    // Reached only through a break. The message names the single missing view that id points to.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
