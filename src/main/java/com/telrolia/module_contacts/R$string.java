/*
 * Holds six public static, non-final int fields whose values rise in declaration order.
 */
package com.telrolia.module_contacts;

public final class R$string {
  public static int a = 2131755101;

  public static int b = 2131755102;

  public static int c = 2131755103;

  public static int d = 2131755108;

  public static int e = 2131755117;

  public static int f = 2131755118;
}
