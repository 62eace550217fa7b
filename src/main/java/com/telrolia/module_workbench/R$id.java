/*
 * Maps each view name used in this module's layouts to an integer resource id, with one public
 * static field per view.
 */
package com.telrolia.module_workbench;

public final class R$id {
  /**
   * These fields are not final, so they are not constant expressions and cannot be used as switch
   * case labels.
   */
  public static int btnBack = 2131231185;

  public static int fragmentContainer = 2131231092;

  public static int tvTitle = 2131232122;

  public static int flHeader = 2131231096;

  public static int gridMenu = 2131231118;

  public static int ivIcon = 2131231196;

  public static int recyclerView = 2131231582;

  public static int refreshLayout = 2131231583;

  public static int rvMenu = 2131231603;

  public static int titleBar = 2131231851;

  public static int tvBadge = 2131231897;

  public static int tvGroupName = 2131231967;

  public static int tvMenuName = 2131232021;

  public static int viewDivider = 2131232186;
}
