package com.telrolia.inspect_for_xgy;

/**
 * Wrapper class for the resources of type string.
 */
public final class R$string {

  /**
   * Non-final, so callers read this value at run time.
   */
  public static int a = 2131755587;
}
