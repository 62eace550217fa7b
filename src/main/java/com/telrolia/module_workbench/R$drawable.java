/*
 * Holds one resource id for a drawable, in the static field icon.
 */
package com.telrolia.module_workbench;

public final class R$drawable {
  public static int icon = 2131165664;
}
