/*
 * Holds six layout resource ids, one static int each, for the module's activities, fragments and
 * list items.
 */
package com.telrolia.module_workbench;

public final class R$layout {
  public static int activitySubGroup = 2131427764;

  public static int activityWorkBench = 2131427765;

  public static int fragmentWorkbench = 2131427766;

  public static int fragmentWorkbenchMenu = 2131427767;

  public static int itemWorkbenchMenu = 2131427768;

  public static int itemWorkbenchGroup = 2131427769;
}
