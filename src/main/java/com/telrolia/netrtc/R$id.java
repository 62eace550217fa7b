/*
 * Integer view ids for the call screens' layouts. The three binding classes read these values one
 * at a time during bind. When a lookup fails, the id is turned back into its resource name for the
 * error message.
 */
package com.telrolia.netrtc;

public final class R$id {
  public static int btnCameraSwitch = 2131230876;

  /**
   * The group-call and single-audio-call bindings both look up their btnHandOff field under this
   * id.
   */
  public static int btnHandOff = 2131230901;

  public static int btnHandOn = 2131230902;

  /**
   * ActivityNertcInCallBinding reads its btnHandoff field from this id, not from btnHandOff.
   */
  public static int btnHandoffInCall = 2131230903;

  public static int btnMic = 2131230905;

  public static int btnSpeaker = 2131230924;

  public static int btnVideo = 2131230931;

  public static int clSpeakerVideoViewRoot = 2131230966;

  public static int flControlPane = 2131231093;

  public static int groupLoading = 2131231147;

  public static int guideLineVerticalCenter = 2131231153;

  public static int ivAudioCall = 2131231222;

  public static int ivLoading = 2131231264;

  public static int ivMic = 2131231270;

  public static int ivUserHead = 2131231309;

  public static int ivVideo = 2131231310;

  public static int ivWaitingHint = 2131231311;

  public static int llCameraSwitch = 2131231343;

  public static int llLoading = 2131231355;

  public static int llMic = 2131231359;

  public static int llSpeaker = 2131231377;

  public static int llSpeakerRoot = 2131231378;

  public static int llVideo = 2131231383;

  public static int rtcVideoView = 2131231625;

  public static int rvCallLayout = 2131231628;

  public static int rvMini = 2131231646;

  public static int topGuideLine = 2131231852;

  public static int tvCallInfo = 2131231899;

  public static int tvHandOff = 2131231969;

  /**
   * ActivityNertcInCallBinding reads its tvHandOn field from this id.
   */
  public static int tvHandOnInCall = 2131231970;

  /**
   * ActivityNertcInCallBinding reads its tvHandoff field from this id.
   */
  public static int tvHandoffLabel = 2131231972;

  public static int tvLeaveTips = 2131232004;

  public static int tvUserName = 2131232132;

  public static int tvTime = 2131232108;

  public static int viewLocalVideo = 2131232212;

  public static int viewRemoteVideo = 2131232213;
}
