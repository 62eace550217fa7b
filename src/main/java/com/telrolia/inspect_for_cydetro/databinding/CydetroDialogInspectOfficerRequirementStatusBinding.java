/*
 * Gives typed access to the root FrameLayout and nineteen children of
 * cydetro_dialog_inspect_officer_requirement_status. Among them are three AlphaTextViews,
 * ImageViews and TextViews numbered first through fourth, and one plain View. Both inflate
 * overloads create the hierarchy and then call bind, the only path to the private constructor.
 * bind looks up ids in declaration order and stops at the first missing one with a
 * NullPointerException that carries its resource name. The resulting object holds these references
 * and keeps no other state.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

/**
 * Binding for cydetro_dialog_inspect_officer_requirement_status. Nineteen child views, from the
 * three buttons to vSplit, must all be present under the root for bind to succeed, so every public
 * field is non-null.
 */
public final class CydetroDialogInspectOfficerRequirementStatusBinding implements ViewBinding {
  /**
   * getRoot hands back this field. It is the view bind was given, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnConfirm;

  @NonNull
  public final AlphaTextView btnResume;

  @NonNull
  public final AlphaTextView btnStop;

  @NonNull
  public final AlphaImageButton ivCloseDialog;

  @NonNull
  public final ImageView ivFirstStatus;

  /**
   * ivFourthStatus sits between ivFirstStatus and ivSecondStatus, here and in bind, because
   * members are ordered alphabetically rather than by the number in the name. Keep this in mind
   * when working out which id a failure reports.
   */
  @NonNull
  public final ImageView ivFourthStatus;

  @NonNull
  public final ImageView ivSecondStatus;

  @NonNull
  public final ImageView ivThirdStatus;

  @NonNull
  public final TextView tvDetailInfo;

  @NonNull
  public final TextView tvFirstStatus;

  @NonNull
  public final TextView tvFourthStatus;

  @NonNull
  public final TextView tvHeadTitle;

  @NonNull
  public final TextView tvIssueDetail;

  @NonNull
  public final TextView tvIssueTitle;

  @NonNull
  public final TextView tvSecondStatus;

  @NonNull
  public final TextView tvThirdStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * This field and the id R.id.tvWarnning are linked only through bind, so renaming one does not
   * rename the other.
   */
  @NonNull
  public final TextView tvWarnning;

  /**
   * Typed as plain View, so a view of any class with id vSplit satisfies bind. It is the one
   * lookup here that cannot fail on type.
   */
  @NonNull
  public final View vSplit;

  /**
   * Private, so bind supplies all twenty arguments, root included, and only after every null check
   * has passed.
   */
  private CydetroDialogInspectOfficerRequirementStatusBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnConfirm, @NonNull AlphaTextView btnResume,
      @NonNull AlphaTextView btnStop, @NonNull AlphaImageButton ivCloseDialog,
      @NonNull ImageView ivFirstStatus, @NonNull ImageView ivFourthStatus,
      @NonNull ImageView ivSecondStatus, @NonNull ImageView ivThirdStatus,
      @NonNull TextView tvDetailInfo, @NonNull TextView tvFirstStatus,
      @NonNull TextView tvFourthStatus, @NonNull TextView tvHeadTitle,
      @NonNull TextView tvIssueDetail, @NonNull TextView tvIssueTitle,
      @NonNull TextView tvSecondStatus, @NonNull TextView tvThirdStatus,
      @NonNull TextView tvTitle, @NonNull TextView tvWarnning, @NonNull View vSplit) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnResume = btnResume;
    this.btnStop = btnStop;
    this.ivCloseDialog = ivCloseDialog;
    this.ivFirstStatus = ivFirstStatus;
    this.ivFourthStatus = ivFourthStatus;
    this.ivSecondStatus = ivSecondStatus;
    this.ivThirdStatus = ivThirdStatus;
    this.tvDetailInfo = tvDetailInfo;
    this.tvFirstStatus = tvFirstStatus;
    this.tvFourthStatus = tvFourthStatus;
    this.tvHeadTitle = tvHeadTitle;
    this.tvIssueDetail = tvIssueDetail;
    this.tvIssueTitle = tvIssueTitle;
    this.tvSecondStatus = tvSecondStatus;
    this.tvThirdStatus = tvThirdStatus;
    this.tvTitle = tvTitle;
    this.tvWarnning = tvWarnning;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroDialogInspectOfficerRequirementStatusBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for no parent and no attachment; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroDialogInspectOfficerRequirementStatusBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, addView below does it;
    // otherwise parent only provides layout parameters.
    View root = inflater.inflate(R.layout.cydetro_dialog_inspect_officer_requirement_status, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroDialogInspectOfficerRequirementStatusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks out here, past the return, leaving id on the failed id. The nineteen
    // checks run in sequence, so if both tvIssueTitle and vSplit are missing, only tvIssueTitle is
    // reported.
    missingId: {
      id = R.id.btnConfirm;
      AlphaTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnResume;
      AlphaTextView btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      id = R.id.btnStop;
      AlphaTextView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.ivCloseDialog;
      AlphaImageButton ivCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseDialog == null) {
        break missingId;
      }

      id = R.id.ivFirstStatus;
      ImageView ivFirstStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivFirstStatus == null) {
        break missingId;
      }

      id = R.id.ivFourthStatus;
      ImageView ivFourthStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivFourthStatus == null) {
        break missingId;
      }

      id = R.id.ivSecondStatus;
      ImageView ivSecondStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondStatus == null) {
        break missingId;
      }

      id = R.id.ivThirdStatus;
      ImageView ivThirdStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivThirdStatus == null) {
        break missingId;
      }

      id = R.id.tvDetailInfo;
      TextView tvDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailInfo == null) {
        break missingId;
      }

      id = R.id.tvFirstStatus;
      TextView tvFirstStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstStatus == null) {
        break missingId;
      }

      id = R.id.tvFourthStatus;
      TextView tvFourthStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFourthStatus == null) {
        break missingId;
      }

      id = R.id.tvHeadTitle;
      TextView tvHeadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadTitle == null) {
        break missingId;
      }

      id = R.id.tvIssueDetail;
      TextView tvIssueDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueDetail == null) {
        break missingId;
      }

      id = R.id.tvIssueTitle;
      TextView tvIssueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueTitle == null) {
        break missingId;
      }

      id = R.id.tvSecondStatus;
      TextView tvSecondStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondStatus == null) {
        break missingId;
      }

      id = R.id.tvThirdStatus;
      TextView tvThirdStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWarnning;
      TextView tvWarnning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnning == null) {
        break missingId;
      }

      id = R.id.vSplit;
      // With the target type View, this assignment needs no narrowing cast, so only a missing id
      // can fail here.
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all lookups, so a root of another type passes every child
      // check and then throws ClassCastException.
      return new CydetroDialogInspectOfficerRequirementStatusBinding((FrameLayout) rootView,
          btnConfirm, btnResume, btnStop, ivCloseDialog, ivFirstStatus, ivFourthStatus,
          ivSecondStatus, ivThirdStatus, tvDetailInfo, tvFirstStatus, tvFourthStatus, tvHeadTitle,
          tvIssueDetail, tvIssueTitle, tvSecondStatus, tvThirdStatus, tvTitle, tvWarnning, vSplit);
    }
    // Converts the failing numeric id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
