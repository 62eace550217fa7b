/*
 * Holds 40 public static int fields set inline and not final, so readers see the run-time value.
 * Read as a through z and then A through N, the values strictly increase, with some numbers in
 * between skipped.
 */
package com.telrolia.module_notification;

public final class R$string {
  public static int A = 2131755374;

  public static int B = 2131755375;

  public static int C = 2131755376;

  public static int D = 2131755379;

  public static int E = 2131755380;

  public static int F = 2131755381;

  public static int G = 2131755382;

  public static int H = 2131755393;

  public static int I = 2131755396;

  public static int J = 2131755402;

  public static int K = 2131755407;

  public static int L = 2131755408;

  public static int M = 2131755409;

  public static int N = 2131755413;

  /**
   * Smallest value here; z at the end of the lowercase run sits just one below A.
   */
  public static int a = 2131755332;

  public static int b = 2131755333;

  public static int c = 2131755336;

  public static int d = 2131755337;

  public static int e = 2131755339;

  public static int f = 2131755340;

  public static int g = 2131755341;

  public static int h = 2131755342;

  public static int i = 2131755343;

  public static int j = 2131755344;

  public static int k = 2131755348;

  public static int l = 2131755349;

  public static int m = 2131755353;

  public static int n = 2131755354;

  public static int o = 2131755355;

  public static int p = 2131755357;

  public static int q = 2131755359;

  public static int r = 2131755360;

  public static int s = 2131755361;

  public static int t = 2131755367;

  public static int u = 2131755368;

  public static int v = 2131755369;

  public static int w = 2131755370;

  public static int x = 2131755371;

  public static int y = 2131755372;

  public static int z = 2131755373;
}
