/*
 * Binds the snapshot layout's four required children under a RelativeLayout root. inflate builds
 * the layout and passes its root to bind. bind looks each child up by ID, throws naming the first
 * one that is absent, and otherwise passes all four to the private constructor. The resulting
 * fields are final, so one instance always refers to the same views.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;

public final class ActivityCydeTroSnapshotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AlphaImageButton btnSnapshot;

  @NonNull
  public final FrameLayout flNoSnapshotRecord;

  @NonNull
  public final RecyclerView rvSnapshotRecord;

  /**
   * Held only as a plain View, so a caller needing its concrete class or any of its own children
   * must cast it or look them up separately.
   */
  @NonNull
  public final View snapshotRecordActionBar;

  private ActivityCydeTroSnapshotBinding(@NonNull RelativeLayout rootView,
      @NonNull AlphaImageButton btnSnapshot, @NonNull FrameLayout flNoSnapshotRecord,
      @NonNull RecyclerView rvSnapshotRecord, @NonNull View snapshotRecordActionBar) {
    this.rootView = rootView;
    this.btnSnapshot = btnSnapshot;
    this.flNoSnapshotRecord = flNoSnapshotRecord;
    this.rvSnapshotRecord = rvSnapshotRecord;
    this.snapshotRecordActionBar = snapshotRecordActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCydeTroSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCydeTroSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout parameters only; inflate then returns the layout's root, which
    // is attached by hand when asked.
    View root = inflater.inflate(R.layout.activity_nan_ping_snapshot, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCydeTroSnapshotBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the order btnSnapshot, flNoSnapshotRecord, rvSnapshotRecord,
    // snapshotRecordActionBar; if both the list and the action bar are absent, only
    // rvSnapshotRecord is reported, because id holds its value when the block exits.
    missingId: {
      id = R.id.btnSnapshot;
      AlphaImageButton btnSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (btnSnapshot == null) {
        break missingId;
      }

      id = R.id.flNoSnapshotRecord;
      FrameLayout flNoSnapshotRecord = ViewBindings.findChildViewById(rootView, id);
      if (flNoSnapshotRecord == null) {
        break missingId;
      }

      id = R.id.rvSnapshotRecord;
      RecyclerView rvSnapshotRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvSnapshotRecord == null) {
        break missingId;
      }

      id = R.id.snapshotRecordActionBar;
      View snapshotRecordActionBar = ViewBindings.findChildViewById(rootView, id);
      if (snapshotRecordActionBar == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all four lookups succeed, so a root of another
      // class gets past the ID checks and then fails here with ClassCastException.
      return new ActivityCydeTroSnapshotBinding((RelativeLayout) rootView, btnSnapshot,
          flNoSnapshotRecord, rvSnapshotRecord, snapshotRecordActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
