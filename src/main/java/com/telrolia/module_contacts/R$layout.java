/*
 * Holds 34 public static, non-final int fields named a to z and then A to H. Values rise strictly
 * in declaration order, so no two fields share one. A field added in that order needs a value
 * above its predecessor and below its successor to keep this.
 */
package com.telrolia.module_contacts;

public final class R$layout {
  public static int a = 2131427358;

  public static int b = 2131427360;

  public static int c = 2131427365;

  public static int d = 2131427366;

  public static int e = 2131427385;

  public static int f = 2131427412;

  public static int g = 2131427442;

  public static int h = 2131427443;

  public static int i = 2131427444;

  public static int j = 2131427445;

  public static int k = 2131427446;

  public static int l = 2131427447;

  public static int m = 2131427448;

  public static int n = 2131427449;

  public static int o = 2131427450;

  public static int p = 2131427452;

  public static int q = 2131427453;

  public static int r = 2131427454;

  public static int s = 2131427455;

  public static int t = 2131427456;

  public static int u = 2131427457;

  public static int v = 2131427458;

  public static int w = 2131427459;

  public static int x = 2131427460;

  public static int y = 2131427461;

  public static int z = 2131427462;

  /**
   * The uppercase names continue the rising sequence after z.
   */
  public static int A = 2131427463;

  public static int B = 2131427464;

  public static int C = 2131427465;

  public static int D = 2131427466;

  public static int E = 2131427467;

  public static int F = 2131427469;

  public static int G = 2131427505;

  public static int H = 2131427516;
}
