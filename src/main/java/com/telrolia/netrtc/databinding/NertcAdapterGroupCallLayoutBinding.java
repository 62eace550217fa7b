/*
 * Ties the layout nertc_adapter_group_call_layout to ten typed view fields plus its
 * ConstraintLayout root. The inflate overloads build the tree and delegate to bind, and bind is
 * the single place where instances are created. bind searches the tree for each ID in a fixed
 * order and throws on the first one it cannot find. An instance holds nothing but these
 * references, so it stays valid for as long as the view tree it was bound to.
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

public final class NertcAdapterGroupCallLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its own visibility to the views it references, so changing it
   * shows or hides those views together; which views those are is set in the layout.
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
   * Only bind calls this, after checking each argument for null, so no field of a returned
   * instance is ever null.
   */
  private NertcAdapterGroupCallLayoutBinding(@NonNull ConstraintLayout rootView,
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
   * Shorthand for the three-argument overload with no parent and no attachment.
   */
  @NonNull
  public static NertcAdapterGroupCallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NertcAdapterGroupCallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the item's own root, which bind
    // requires. The parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.nertc_adapter_group_call_layout, parent, false);
    // Attachment happens only on request, and a request with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NertcAdapterGroupCallLayoutBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so it is still correct when the labeled block is left early.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call and falling
    // through to the exception. For example, if iv_mic and tv_user_name are both absent, the loop
    // stops at iv_mic and only that ID is reported.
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

      return new NertcAdapterGroupCallLayoutBinding((ConstraintLayout) rootView, groupLoading,
          ivAudioCall, ivLoading, ivMic, ivVideo, ivWaitingHint, llLoading, rtcVideoView,
          tvLeaveTips, tvUserName);
    }
    // Resolves the ID that failed into its resource name so the exception message names the
    // missing entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
