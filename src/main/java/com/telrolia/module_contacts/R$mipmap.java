/*
 * Holds four public static int fields, rising in declaration order.
 */
package com.telrolia.module_contacts;

public final class R$mipmap {

  public static int a = 2131558439;
  public static int b = 2131558443;
  public static int c = 2131558453;
  public static int d = 2131558455;
}
