/*
 * Holds 74 public static int fields with one- or two-character names, none of them final. Within
 * each run (lowercase letters, uppercase letters, and letter-plus-zero names) values rise in name
 * order. Every lowercase single-letter value lies below every uppercase one, which lies below
 * every letter-plus-zero one, so no two fields share a value. A comparison such as a view id
 * against one of these tells fields apart only while values stay distinct, so a new field needs an
 * unused value.
 */
package com.telrolia.module_contacts;

public final class R$id {
  public static int A = 2131231360;

  public static int B = 2131231361;

  public static int C = 2131231364;

  public static int D = 2131231366;

  public static int E = 2131231367;

  public static int F = 2131231368;

  public static int G = 2131231371;

  public static int H = 2131231373;

  public static int I = 2131231375;

  public static int J = 2131231391;

  public static int K = 2131231580;

  public static int L = 2131231581;

  public static int M = 2131231611;

  public static int N = 2131231612;

  public static int O = 2131231635;

  public static int P = 2131231638;

  public static int Q = 2131231655;

  public static int R = 2131231656;

  public static int S = 2131231766;

  public static int T = 2131231768;

  public static int U = 2131231844;

  public static int V = 2131231849;

  public static int W = 2131231850;

  public static int X = 2131231869;

  public static int Y = 2131231878;

  public static int Z = 2131231901;

  /**
   * The lowercase single-letter run starts here with the smallest value in the class.
   */
  public static int a = 2131230872;

  /**
   * Letter-plus-zero names are interleaved by name, but their values continue above the uppercase
   * run.
   */
  public static int a0 = 2131231905;

  public static int b = 2131230879;

  public static int b0 = 2131231917;

  public static int c = 2131230883;

  public static int c0 = 2131231918;

  public static int d = 2131230890;

  public static int d0 = 2131231919;

  public static int e = 2131230918;

  public static int e0 = 2131231921;

  public static int f = 2131230982;

  public static int f0 = 2131231928;

  public static int g = 2131230992;

  public static int g0 = 2131231933;

  public static int h = 2131231058;

  public static int h0 = 2131231935;

  public static int i = 2131231065;

  public static int i0 = 2131231936;

  public static int j = 2131231092;

  public static int j0 = 2131231937;

  public static int k = 2131231096;

  public static int k0 = 2131231950;

  public static int l = 2131231126;

  public static int l0 = 2131231967;

  public static int m = 2131231185;

  public static int m0 = 2131232002;

  public static int n = 2131231186;

  public static int n0 = 2131232030;

  public static int o = 2131231187;

  public static int o0 = 2131232062;

  public static int p = 2131231203;

  public static int p0 = 2131232063;

  public static int q = 2131231204;

  public static int q0 = 2131232070;

  public static int r = 2131231205;

  public static int r0 = 2131232072;

  public static int s = 2131231282;

  public static int s0 = 2131232089;

  public static int t = 2131231338;

  public static int t0 = 2131232122;

  public static int u = 2131231344;

  public static int u0 = 2131232123;

  public static int v = 2131231345;

  public static int v0 = 2131232236;

  public static int w = 2131231346;

  public static int x = 2131231347;

  public static int y = 2131231348;

  public static int z = 2131231355;
}
