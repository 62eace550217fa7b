/*
 * Inflates or wraps the snapshot-record row and keeps typed references to its LinearLayout root,
 * its head image, and its time and location texts. Both inflate overloads end in bind, which finds
 * every child before the private constructor runs, so no instance holds a missing view.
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
 * Binding for adapter_cydetro_snapshot_record_layout: a LinearLayout root with ivSnapshotHead, tvSnapshotTime, tvSnapshotLocation.
 */
public final class AdapterCydetroSnapshotRecordLayoutBinding implements ViewBinding {
  /**
   * Set from the view passed to bind and cast to LinearLayout there, so a layout with another top
   * element fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSnapshotHead;

  @NonNull
  public final TextView tvSnapshotTime;

  @NonNull
  public final TextView tvSnapshotLocation;

  private AdapterCydetroSnapshotRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSnapshotHead,
      @NonNull TextView tvSnapshotTime,
      @NonNull TextView tvSnapshotLocation) {
    this.rootView = rootView;
    this.ivSnapshotHead = ivSnapshotHead;
    this.tvSnapshotTime = tvSnapshotTime;
    this.tvSnapshotLocation = tvSnapshotLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCydetroSnapshotRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCydetroSnapshotRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies LayoutParams. Attaching is left to addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_cydetro_snapshot_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCydetroSnapshotRecordLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A break leaves this block with id still set to the view that was not found. For example, if
    // tvSnapshotTime is absent, id is R.id.tvSnapshotTime, the message names it, and the already
    // found ivSnapshotHead is dropped.
    missingId: {
      id = R.id.ivSnapshotHead;
      ImageView ivSnapshotHead = ViewBindings.findChildViewById(rootView, id);
      if (ivSnapshotHead == null) {
        break missingId;
      }

      id = R.id.tvSnapshotTime;
      TextView tvSnapshotTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotTime == null) {
        break missingId;
      }

      id = R.id.tvSnapshotLocation;
      TextView tvSnapshotLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotLocation == null) {
        break missingId;
      }

      return new AdapterCydetroSnapshotRecordLayoutBinding((LinearLayout) rootView, ivSnapshotHead, tvSnapshotTime, tvSnapshotLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
