/*
 * Holds six layout resource ids: four for call activities and two for call-member list items.
 */
package com.telrolia.netrtc;

public final class R$layout {
  public static int activityNertcGroupCall = 2131427380;

  public static int activityNertcInCall = 2131427381;

  public static int activityNertcSingleAudioCall = 2131427382;

  public static int activityNertcSingleVideoCall = 2131427383;

  public static int itemNertcCallMember = 2131427639;

  public static int itemNertcMiniMember = 2131427640;
}
