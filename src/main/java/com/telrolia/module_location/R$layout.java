/*
 * Holds int identifiers for two layouts, with no other members.
 */
package com.telrolia.module_location;

public final class R$layout {
  public static int activityBackgroundPermission = 2131427356;

  public static int adapterStepImg = 2131427413;
}
