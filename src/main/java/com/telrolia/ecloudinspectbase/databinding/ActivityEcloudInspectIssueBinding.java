/*
 * Binds the inspection issue screen: a LinearLayout root holding an included action bar, a list of
 * issue items and a button row with cancel, delete and save buttons. inflate expands the layout
 * and calls bind. bind finds the buttons first, then the included bar, then the row container and
 * the list. The included bar comes back as its own nested binding instead of a raw view.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.widget.view.AlphaButton;

/**
 * 巡检问题界面
 *
 */
public final class ActivityEcloudInspectIssueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaButton btnCancel;

  @NonNull
  public final AlphaButton btnDelete;

  @NonNull
  public final AlphaButton btnSave;

  /**
   * Holds the binding of the included action bar, so callers reach its children through this
   * object rather than through separate lookups.
   */
  @NonNull
  public final InspectActionBarLayoutBinding issueActionBar;

  /**
   * This is the container of the three buttons, kept alongside them so the whole row can be
   * handled as one view.
   */
  @NonNull
  public final LinearLayout llBtnRoot;

  @NonNull
  public final RecyclerView rvIssueItem;

  private ActivityEcloudInspectIssueBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaButton btnCancel, @NonNull AlphaButton btnDelete, @NonNull AlphaButton btnSave,
      @NonNull InspectActionBarLayoutBinding issueActionBar, @NonNull LinearLayout llBtnRoot,
      @NonNull RecyclerView rvIssueItem) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.issueActionBar = issueActionBar;
    this.llBtnRoot = llBtnRoot;
    this.rvIssueItem = rvIssueItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcloudInspectIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcloudInspectIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached. It joins parent only through the explicit addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ecloud_inspect_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcloudInspectIssueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCancel;
      AlphaButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      AlphaButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      AlphaButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The included layout is found as a plain View first and only wrapped once it is known to be
      // present. A missing include therefore reports R.id.issueActionBar rather than failing
      // inside the nested bind.
      id = R.id.issueActionBar;
      View issueActionBar = ViewBindings.findChildViewById(rootView, id);
      if (issueActionBar == null) {
        break missingId;
      }
      InspectActionBarLayoutBinding binding_issueActionBar = InspectActionBarLayoutBinding.bind(issueActionBar);

      // This lookup runs after the nested binding is built, so the order from buttons to list
      // stays the same for error reporting.
      id = R.id.llBtnRoot;
      LinearLayout llBtnRoot = ViewBindings.findChildViewById(rootView, id);
      if (llBtnRoot == null) {
        break missingId;
      }

      id = R.id.rvIssueItem;
      RecyclerView rvIssueItem = ViewBindings.findChildViewById(rootView, id);
      if (rvIssueItem == null) {
        break missingId;
      }

      return new ActivityEcloudInspectIssueBinding((LinearLayout) rootView, btnCancel, btnDelete,
          btnSave, binding_issueActionBar, llBtnRoot, rvIssueItem);
    }
    // Reached only by a break, with id holding the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
