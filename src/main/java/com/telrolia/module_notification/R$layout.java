/*
 * Holds 37 public static int fields set inline and not final, so readers see the run-time value.
 * Read as a through z and then A through K, the values strictly increase; a lies far below the
 * rest, which run in steps of one from b up to J before K jumps by five.
 */
package com.telrolia.module_notification;

public final class R$layout {
  public static int A = 2131427668;

  public static int B = 2131427669;

  public static int C = 2131427670;

  public static int D = 2131427671;

  public static int E = 2131427672;

  public static int F = 2131427673;

  public static int G = 2131427674;

  public static int H = 2131427675;

  public static int I = 2131427676;

  public static int J = 2131427677;

  public static int K = 2131427682;

  public static int a = 2131427386;

  public static int b = 2131427643;

  public static int c = 2131427644;

  public static int d = 2131427645;

  public static int e = 2131427646;

  public static int f = 2131427647;

  public static int g = 2131427648;

  public static int h = 2131427649;

  public static int i = 2131427650;

  public static int j = 2131427651;

  public static int k = 2131427652;

  public static int l = 2131427653;

  public static int m = 2131427654;

  public static int n = 2131427655;

  public static int o = 2131427656;

  public static int p = 2131427657;

  public static int q = 2131427658;

  public static int r = 2131427659;

  public static int s = 2131427660;

  public static int t = 2131427661;

  public static int u = 2131427662;

  public static int v = 2131427663;

  public static int w = 2131427664;

  public static int x = 2131427665;

  public static int y = 2131427666;

  public static int z = 2131427667;
}
