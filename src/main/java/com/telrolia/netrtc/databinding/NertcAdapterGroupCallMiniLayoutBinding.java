/*
 * Ties the layout nertc_adapter_group_call_mini_layout to typed view fields. bind looks up the
 * same ten IDs, with the same view types, as NertcAdapterGroupCallLayoutBinding, so the two
 * bindings differ only in which layout resource inflate loads. Code that fills one can therefore
 * fill the other through identical field names. inflate builds the tree and calls bind, which
 * either returns a complete instance or throws naming the first ID that was not found.
 */
package com.telrolia.netrtc.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.telrolia.netrtc.R;
import com.telrolia.netrtc.widget.RotateSelfImageView;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public final class NertcAdapterGroupCallMiniLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the bound root to ConstraintLayout, so the mini layout must
   * also have one at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Visibility set on this Group is carried over to the views the layout lists for it, hiding or
   * showing them as one.
   */
  @NonNull
  public final Group groupLoading;

  @NonNull
  public final ImageView ivAudioCall;

  @NonNull
  public final RotateSelfImageView ivLoading;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final ImageView ivWaitingHint;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final NERtcVideoView rtcVideoView;

  @NonNull
  public final TextView tvLeaveTips;

  @NonNull
  public final TextView tvUserName;

  /**
   * Reachable only from bind, which passes references it has already checked for null.
   */
  private NertcAdapterGroupCallMiniLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupLoading, @NonNull ImageView ivAudioCall,
      @NonNull RotateSelfImageView ivLoading, @NonNull ImageView ivMic, @NonNull ImageView ivVideo,
      @NonNull ImageView ivWaitingHint, @NonNull LinearLayout llLoading,
      @NonNull NERtcVideoView rtcVideoView, @NonNull TextView tvLeaveTips,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.groupLoading = groupLoading;
    this.ivAudioCall = ivAudioCall;
    this.ivLoading = ivLoading;
    this.ivMic = ivMic;
    this.ivVideo = ivVideo;
    this.ivWaitingHint = ivWaitingHint;
    this.llLoading = llLoading;
    this.rtcVideoView = rtcVideoView;
    this.tvLeaveTips = tvLeaveTips;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without parent layout parameters, leaving placement to the caller.
   */
  @NonNull
  public static NertcAdapterGroupCallMiniLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Accepts a nullable parent, but a null parent combined with attachToParent true fails when
   * addView is reached.
   */
  @NonNull
  public static NertcAdapterGroupCallMiniLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view equal to the layout's root, which is what bind
    // searches and casts.
    View root = inflater.inflate(R.layout.nertc_adapter_group_call_mini_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks that every required child exists before creating anything, so a mismatched layout is
   * caught at bind time instead of at a later field access.
   */
  @NonNull
  public static NertcAdapterGroupCallMiniLayoutBinding bind(@NonNull View rootView) {
    // Holds whichever ID is currently being looked up, so the error path can name the one that
    // failed.
    int id;
    // Lookups run in this fixed order and the first null breaks out. If ll_loading is missing, for
    // example, the seven lookups before it succeed, the break happens there, and the exception
    // names ll_loading.
    missingId: {
      id = R.id.group_loading;
      Group groupLoading = ViewBindings.findChildViewById(rootView, id);
      if (groupLoading == null) {
        break missingId;
      }

      id = R.id.iv_audio_call;
      ImageView ivAudioCall = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioCall == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      RotateSelfImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_mic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.iv_waiting_hint;
      ImageView ivWaitingHint = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingHint == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.rtc_video_view;
      NERtcVideoView rtcVideoView = ViewBindings.findChildViewById(rootView, id);
      if (rtcVideoView == null) {
        break missingId;
      }

      id = R.id.tv_leave_tips;
      TextView tvLeaveTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveTips == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views.
      return new NertcAdapterGroupCallMiniLayoutBinding((ConstraintLayout) rootView, groupLoading,
          ivAudioCall, ivLoading, ivMic, ivVideo, ivWaitingHint, llLoading, rtcVideoView,
          tvLeaveTips, tvUserName);
    }
    // Converts the failing numeric ID into a name of the form package:id/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
