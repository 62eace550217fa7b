/*
 * Inflates or wraps a bottom-sheet layout whose CoordinatorLayout root holds a LinearLayout
 * content container, two images, eight texts and a RecyclerView. Both inflate overloads end in
 * bind, which finds all twelve children in a fixed order before the private constructor runs, so
 * no field of an instance is null.
 */
package com.telrolia.inspect_for_xgy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.inspect_for_xgy.R;

/**
 * The bottom sheet of a draft's detail: the village, day, inspector, duration, distance, start and end, and the draft's reports.
 */
public final class XgyTemporaryInspectDetailBottomSheetViewBinding implements ViewBinding {
  /**
   * Cast to CoordinatorLayout in bind, so a layout with another top element throws
   * ClassCastException there.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A LinearLayout found by id under the root and distinct from rootView itself, since
   * findChildViewById skips the view it starts from.
   */
  @NonNull
  public final LinearLayout bsvContentRoot;

  @NonNull
  public final ImageView ivBsvState;

  @NonNull
  public final TextView tvVillageName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvUser;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvIssueCount;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final ImageView ivNoIssue;

  @NonNull
  public final RecyclerView rvActionShow;

  /**
   * Takes the twelve children in the order bind looks them up; it is private, so only bind calls
   * it.
   */
  private XgyTemporaryInspectDetailBottomSheetViewBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout bsvContentRoot, @NonNull ImageView ivBsvState, @NonNull TextView tvVillageName, @NonNull TextView tvDate, @NonNull TextView tvUser, @NonNull TextView tvDuration, @NonNull TextView tvDistance, @NonNull TextView tvIssueCount, @NonNull TextView tvStartTime, @NonNull TextView tvEndTime, @NonNull ImageView ivNoIssue, @NonNull RecyclerView rvActionShow) {
    this.rootView = rootView;
    this.bsvContentRoot = bsvContentRoot;
    this.ivBsvState = ivBsvState;
    this.tvVillageName = tvVillageName;
    this.tvDate = tvDate;
    this.tvUser = tvUser;
    this.tvDuration = tvDuration;
    this.tvDistance = tvDistance;
    this.tvIssueCount = tvIssueCount;
    this.tvStartTime = tvStartTime;
    this.tvEndTime = tvEndTime;
    this.ivNoIssue = ivNoIssue;
    this.rvActionShow = rvActionShow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XgyTemporaryInspectDetailBottomSheetViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not converted into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XgyTemporaryInspectDetailBottomSheetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies LayoutParams. addView then attaches the root
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.xgy_temporary_inspect_detail_bottom_sheet_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XgyTemporaryInspectDetailBottomSheetViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the missing view. For
    // example, it holds R.id.tvDuration when the sixth lookup fails, and the five views found
    // before it are dropped.
    int id;
    // Each lookup ends the block on its first miss, so if both tvStartTime and rvActionShow are
    // absent, only R.id.tvStartTime reaches the message.
    missingId: {
      id = R.id.bsvContentRoot;
      // Typed by inference, so a view under this id that is not a LinearLayout throws
      // ClassCastException on assignment rather than taking the missing-view path.
      LinearLayout bsvContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (bsvContentRoot == null) {
        break missingId;
      }

      id = R.id.ivBsvState;
      ImageView ivBsvState = ViewBindings.findChildViewById(rootView, id);
      if (ivBsvState == null) {
        break missingId;
      }

      id = R.id.tvVillageName;
      TextView tvVillageName = ViewBindings.findChildViewById(rootView, id);
      if (tvVillageName == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvIssueCount;
      TextView tvIssueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueCount == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.ivNoIssue;
      ImageView ivNoIssue = ViewBindings.findChildViewById(rootView, id);
      if (ivNoIssue == null) {
        break missingId;
      }

      id = R.id.rvActionShow;
      // The same inference applies to the list: a view under this id that is not a RecyclerView
      // fails with ClassCastException, not with the missing-view message.
      RecyclerView rvActionShow = ViewBindings.findChildViewById(rootView, id);
      if (rvActionShow == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the root cast is the final check.
      return new XgyTemporaryInspectDetailBottomSheetViewBinding((CoordinatorLayout) rootView, bsvContentRoot, ivBsvState, tvVillageName, tvDate, tvUser, tvDuration, tvDistance, tvIssueCount, tvStartTime, tvEndTime, ivNoIssue, rvActionShow);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
