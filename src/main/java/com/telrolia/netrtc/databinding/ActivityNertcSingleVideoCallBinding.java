/*
 * Ties the single video call screen's layout to typed view fields. inflate builds the view tree
 * from its layout resource and hands it to bind, which looks up fifteen child views by ID. bind
 * creates an instance only when every one of them is found, and that instance holds each view next
 * to the root. Callers keep the instance, reach each view through its public final field instead
 * of searching again, and pass getRoot to whatever displays the screen. A layout missing any of
 * these IDs makes bind throw instead of returning a half-filled object.
 */
package com.telrolia.netrtc.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.netrtc.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public final class ActivityNertcSingleVideoCallBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as ConstraintLayout because bind
   * casts the inflated root to that class, so a layout whose root is another view type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AlphaImageButton btnCameraSwitch;

  @NonNull
  public final AlphaImageButton btnHandOff;

  @NonNull
  public final AlphaImageButton btnMic;

  @NonNull
  public final AlphaImageButton btnSpeaker;

  @NonNull
  public final AlphaImageButton btnVideo;

  @NonNull
  public final LinearLayout flControlPane;

  @NonNull
  public final LinearLayout llCameraSwitch;

  @NonNull
  public final LinearLayout llMic;

  @NonNull
  public final LinearLayout llSpeaker;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final TextView tvHandOff;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final NERtcVideoView videoLocal;

  @NonNull
  public final NERtcVideoView videoRemote;

  private ActivityNertcSingleVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull AlphaImageButton btnCameraSwitch, @NonNull AlphaImageButton btnHandOff,
      @NonNull AlphaImageButton btnMic, @NonNull AlphaImageButton btnSpeaker,
      @NonNull AlphaImageButton btnVideo, @NonNull LinearLayout flControlPane,
      @NonNull LinearLayout llCameraSwitch, @NonNull LinearLayout llMic,
      @NonNull LinearLayout llSpeaker, @NonNull LinearLayout llVideo, @NonNull TextView tvHandOff,
      @NonNull TextView tvState, @NonNull TextView tvUserName, @NonNull NERtcVideoView videoLocal,
      @NonNull NERtcVideoView videoRemote) {
    this.rootView = rootView;
    this.btnCameraSwitch = btnCameraSwitch;
    this.btnHandOff = btnHandOff;
    this.btnMic = btnMic;
    this.btnSpeaker = btnSpeaker;
    this.btnVideo = btnVideo;
    this.flControlPane = flControlPane;
    this.llCameraSwitch = llCameraSwitch;
    this.llMic = llMic;
    this.llSpeaker = llSpeaker;
    this.llVideo = llVideo;
    this.tvHandOff = tvHandOff;
    this.tvState = tvState;
    this.tvUserName = tvUserName;
    this.videoLocal = videoLocal;
    this.videoRemote = videoRemote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityNertcSingleVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build layout parameters for the root from that container,
   * while attaching is done separately below.
   */
  @NonNull
  public static ActivityNertcSingleVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag stays false so that the returned View is the layout root
    // itself rather than the parent, which bind needs in order to search it and cast it.
    View root = inflater.inflate(R.layout.activity_nertc_single_video_call, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here, so callers asking
    // for attachment must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated tree, not only one from inflate, as long as it contains every ID
   * looked up below.
   */
  @NonNull
  public static ActivityNertcSingleVideoCallBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, when control leaves the block early, it still holds the
    // ID of the view that was not found.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path. Lookups run top to bottom, so if both btn_mic and tv_state are absent, the break
    // happens at btn_mic and only that ID is reported.
    missingId: {
      id = R.id.btn_camera_switch;
      AlphaImageButton btnCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraSwitch == null) {
        break missingId;
      }

      id = R.id.btn_hand_off;
      AlphaImageButton btnHandOff = ViewBindings.findChildViewById(rootView, id);
      if (btnHandOff == null) {
        break missingId;
      }

      id = R.id.btn_mic;
      AlphaImageButton btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.btn_speaker;
      AlphaImageButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btn_video;
      AlphaImageButton btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.fl_control_pane;
      LinearLayout flControlPane = ViewBindings.findChildViewById(rootView, id);
      if (flControlPane == null) {
        break missingId;
      }

      id = R.id.ll_camera_switch;
      LinearLayout llCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llCameraSwitch == null) {
        break missingId;
      }

      id = R.id.ll_mic;
      LinearLayout llMic = ViewBindings.findChildViewById(rootView, id);
      if (llMic == null) {
        break missingId;
      }

      id = R.id.ll_speaker;
      LinearLayout llSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (llSpeaker == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.tv_hand_off;
      TextView tvHandOff = ViewBindings.findChildViewById(rootView, id);
      if (tvHandOff == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.video_local;
      NERtcVideoView videoLocal = ViewBindings.findChildViewById(rootView, id);
      if (videoLocal == null) {
        break missingId;
      }

      id = R.id.video_remote;
      NERtcVideoView videoRemote = ViewBindings.findChildViewById(rootView, id);
      if (videoRemote == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new ActivityNertcSingleVideoCallBinding((ConstraintLayout) rootView, btnCameraSwitch,
          btnHandOff, btnMic, btnSpeaker, btnVideo, flControlPane, llCameraSwitch, llMic, llSpeaker,
          llVideo, tvHandOff, tvState, tvUserName, videoLocal, videoRemote);
    }
    // Turns the numeric ID left in id into its resource name, one ending in id/btn_mic in the
    // example above, so the message points at the entry in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
