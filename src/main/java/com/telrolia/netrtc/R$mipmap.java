/*
 * Holds image resource ids for a default avatar and for call controls, with on and off variants
 * for microphone, speaker and hand state.
 */
package com.telrolia.netrtc;

public final class R$mipmap {
  public static int defaultAvatar = 2131558561;

  public static int callAudio = 2131558570;

  public static int callCameraSwitch = 2131558571;

  public static int callHandOff = 2131558572;

  public static int callHandOn = 2131558573;

  public static int callMicOff = 2131558574;

  public static int callMicOn = 2131558575;

  public static int callSpeakerOff = 2131558576;

  public static int callSpeakerOn = 2131558577;

  public static int callVideo = 2131558578;
}
