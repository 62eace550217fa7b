/*
 * Binds the views of the recovery-mode layout to typed fields in one lookup pass. Callers either
 * inflate the layout through one of the two inflate methods or hand an existing root to bind. Both
 * inflate methods end in bind, so a layout missing any of the five ids fails straight away rather
 * than later at first use.
 */
package com.telrolia.module_crash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.module_crash.R;

/**
 * Holds the views of activity_recovery_mode. Every field is non-null because bind throws
 * instead of building an instance when any of them is absent.
 */
public final class ActivityRecoveryModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheckUpdate;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnUploadLogger;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionName;

  private ActivityRecoveryModeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCheckUpdate, @NonNull Button btnLogout, @NonNull Button btnUploadLogger,
      @NonNull TextView tvVersion, @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnLogout = btnLogout;
    this.btnUploadLogger = btnUploadLogger;
    this.tvVersion = tvVersion;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoveryModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout params are not resolved against any container, and
    // the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoveryModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand afterwards means bind receives the
    // layout's own root; inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_recovery_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecoveryModeBinding bind(@NonNull View rootView) {
    // The id is kept outside the labeled block so that, after a break, it still names the first
    // view that was not found.
    int id;
    missingId: {
      id = R.id.btnCheckUpdate;
      Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnUploadLogger;
      Button btnUploadLogger = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadLogger == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // This cast needs the layout's root element to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityRecoveryModeBinding((LinearLayout) rootView, btnCheckUpdate, btnLogout,
          btnUploadLogger, tvVersion, tvVersionName);
    }
    // The name comes back as package:type/entry, so a missing logout button reads, for example, as
    // com.telrolia.module_crash:id/btnLogout in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
