/*
 * Holds one raw resource id, in the static field ringtone.
 */
package com.telrolia.netrtc;

public final class R$raw {
  public static int ringtone = 2131689473;
}
