/*
 * Holds one public static int field, assigned a fixed value in a static initializer.
 */
package com.telrolia.module_notification;

public final class R$drawable {
  public static int a;

  static {
    a = 2131165537;
  }
}
