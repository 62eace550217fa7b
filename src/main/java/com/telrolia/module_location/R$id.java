/*
 * Maps view names to int identifiers. Each name matches a view that
 * ActivityBackgroundPermissionBinding or AdapterStepImgBinding looks up with findChildViewById, so
 * every view a binding requires has an entry here. The fields are static but not final, so they
 * are not compile-time constants. Every read goes through the field, and a run-time assignment
 * would change what every later reader sees.
 */
package com.telrolia.module_location;

public final class R$id {
  public static int btnBackRun = 2131230873;

  public static int btnBatteryOptimize = 2131230874;

  public static int btnBatterySaving = 2131230875;

  public static int btnOverlay = 2131230910;

  public static int btnWifiSetting = 2131230932;

  public static int ivBack = 2131231224;

  public static int ivStep = 2131231302;

  public static int rlToolBar = 2131231614;

  public static int rvStep = 2131231660;

  /**
   * The divider names jump from splitView5 to splitView9, and the binding refers to these exact
   * names, so renaming one means renaming it there as well.
   */
  public static int splitView = 2131231751;

  public static int splitView2 = 2131231753;

  public static int splitView3 = 2131231754;

  public static int splitView4 = 2131231755;

  public static int splitView5 = 2131231756;

  public static int splitView9 = 2131231757;

  public static int tvBackRun = 2131231889;

  public static int tvBackRunDesc = 2131231890;

  public static int tvBatteryOptimize = 2131231892;

  public static int tvBatteryOptimizeDesc = 2131231893;

  public static int tvBatterySaving = 2131231894;

  public static int tvBatterySavingDesc = 2131231895;

  public static int tvGuardTips = 2131231968;

  public static int tvOverlay = 2131232048;

  public static int tvOverlayDesc = 2131232049;

  public static int tvSettingTips = 2131232095;

  public static int tvTitle = 2131232122;

  public static int tvWifiSetting = 2131232150;

  public static int tvWifiSettingDesc = 2131232151;
}
