/*
 * Holds five public static int fields, each assigned once in the static initializer when the class
 * is first initialized.
 */
package com.telrolia.module_notification;

public final class R$mipmap {
  public static int a;

  public static int b;

  public static int c;

  public static int d;

  public static int e;

  static {
    a = 2131558580;
    b = 2131558581;
    c = 2131558602;
    d = 2131558604;
    e = 2131558605;
  }
}
