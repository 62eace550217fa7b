/*
 * Inflates or wraps the clock-in record row and holds its LinearLayout root with nine child views:
 * five texts and four images. Both inflate overloads end in bind, which must find all nine before
 * the private constructor runs, so every field is non-null once an instance exists.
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
 * Binding for cydetro_adapter_clock_in_record: a LinearLayout root with tvClockInTime, tvClockInPointName, tvClockInAddress, tvClockInDesc, ivFirstItem, ivFirstVideoMask, ivSecondItem, ivSecondVideoMask, tvImgCount.
 */
public final class CydetroAdapterClockInRecordBinding implements ViewBinding {
  /**
   * Cast from bind's argument, so the layout must have a LinearLayout at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvClockInTime;

  @NonNull
  public final TextView tvClockInPointName;

  @NonNull
  public final TextView tvClockInAddress;

  @NonNull
  public final TextView tvClockInDesc;

  /**
   * Like every view field here, this image must exist in the layout. bind throws if any of the
   * four images is absent, not only if a text view is.
   */
  @NonNull
  public final ImageView ivFirstItem;

  @NonNull
  public final ImageView ivFirstVideoMask;

  @NonNull
  public final ImageView ivSecondItem;

  @NonNull
  public final ImageView ivSecondVideoMask;

  @NonNull
  public final TextView tvImgCount;

  /**
   * Takes the nine children in the same order bind finds them; being private, only bind calls it.
   */
  private CydetroAdapterClockInRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvClockInTime,
      @NonNull TextView tvClockInPointName,
      @NonNull TextView tvClockInAddress,
      @NonNull TextView tvClockInDesc,
      @NonNull ImageView ivFirstItem,
      @NonNull ImageView ivFirstVideoMask,
      @NonNull ImageView ivSecondItem,
      @NonNull ImageView ivSecondVideoMask,
      @NonNull TextView tvImgCount) {
    this.rootView = rootView;
    this.tvClockInTime = tvClockInTime;
    this.tvClockInPointName = tvClockInPointName;
    this.tvClockInAddress = tvClockInAddress;
    this.tvClockInDesc = tvClockInDesc;
    this.ivFirstItem = ivFirstItem;
    this.ivFirstVideoMask = ivFirstVideoMask;
    this.ivSecondItem = ivSecondItem;
    this.ivSecondVideoMask = ivSecondVideoMask;
    this.tvImgCount = tvImgCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroAdapterClockInRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroAdapterClockInRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides LayoutParams. The optional addView then
    // attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cydetro_adapter_clock_in_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroAdapterClockInRecordBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Nine lookups run in a fixed order, each breaking out on the first miss. If ivFirstVideoMask
    // and tvImgCount are both absent, the break after the sixth lookup leaves id as
    // R.id.ivFirstVideoMask, so only that name is reported and the five views found so far are
    // dropped.
    missingId: {
      id = R.id.tvClockInTime;
      TextView tvClockInTime = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInTime == null) {
        break missingId;
      }

      id = R.id.tvClockInPointName;
      TextView tvClockInPointName = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInPointName == null) {
        break missingId;
      }

      id = R.id.tvClockInAddress;
      TextView tvClockInAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInAddress == null) {
        break missingId;
      }

      id = R.id.tvClockInDesc;
      TextView tvClockInDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvClockInDesc == null) {
        break missingId;
      }

      id = R.id.ivFirstItem;
      // findChildViewById is generic, so a view with this id that is not an ImageView throws
      // ClassCastException at this assignment instead of returning null.
      ImageView ivFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (ivFirstItem == null) {
        break missingId;
      }

      id = R.id.ivFirstVideoMask;
      ImageView ivFirstVideoMask = ViewBindings.findChildViewById(rootView, id);
      if (ivFirstVideoMask == null) {
        break missingId;
      }

      id = R.id.ivSecondItem;
      ImageView ivSecondItem = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondItem == null) {
        break missingId;
      }

      id = R.id.ivSecondVideoMask;
      ImageView ivSecondVideoMask = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondVideoMask == null) {
        break missingId;
      }

      id = R.id.tvImgCount;
      TextView tvImgCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImgCount == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the LinearLayout cast is the last check on the
      // root.
      return new CydetroAdapterClockInRecordBinding((LinearLayout) rootView, tvClockInTime, tvClockInPointName, tvClockInAddress, tvClockInDesc, ivFirstItem, ivFirstVideoMask, ivSecondItem, ivSecondVideoMask, tvImgCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
