/*
 * Holds a single public static int field that is not final.
 */
package com.telrolia.module_contacts;

public final class R$style {
  public static int a = 2131820831;
}
