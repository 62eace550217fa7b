/*
 * Holds 73 public static int fields set by inline initializers: the single lowercase names, the
 * single uppercase names and the names a0 to u0. Read in that order, the values strictly increase
 * from a through z, then A through Z, then a0 through u0. The fields are not final, so readers get
 * the value current at run time rather than a compile-time constant, and any code may reassign
 * them.
 */
package com.telrolia.module_notification;

public final class R$id {
  public static int A = 2131231370;

  public static int B = 2131231372;

  public static int C = 2131231381;

  public static int D = 2131231489;

  public static int E = 2131231564;

  public static int F = 2131231585;

  public static int G = 2131231587;

  public static int H = 2131231588;

  public static int I = 2131231589;

  public static int J = 2131231590;

  public static int K = 2131231611;

  public static int L = 2131231667;

  public static int M = 2131231668;

  public static int N = 2131231794;

  public static int O = 2131231849;

  public static int P = 2131231868;

  public static int Q = 2131231878;

  public static int R = 2131231901;

  public static int S = 2131231902;

  public static int T = 2131231915;

  public static int U = 2131231917;

  public static int V = 2131231923;

  public static int W = 2131231936;

  public static int X = 2131231937;

  public static int Y = 2131231955;

  public static int Z = 2131231967;

  /**
   * Lowest value in the class; the lowercase run climbs from here to z, which stays below A.
   */
  public static int a = 2131230872;

  /**
   * First of the suffixed names; its value lies just above Z, the largest of the uppercase run.
   */
  public static int a0 = 2131231973;

  public static int b = 2131230886;

  public static int b0 = 2131232002;

  public static int c = 2131230992;

  public static int c0 = 2131232030;

  public static int d = 2131231057;

  public static int d0 = 2131232035;

  public static int e = 2131231067;

  public static int e0 = 2131232036;

  public static int f = 2131231088;

  public static int f0 = 2131232043;

  public static int g = 2131231105;

  public static int g0 = 2131232068;

  public static int h = 2131231107;

  public static int h0 = 2131232073;

  public static int i = 2131231109;

  public static int i0 = 2131232074;

  public static int j = 2131231180;

  public static int j0 = 2131232085;

  public static int k = 2131231183;

  public static int k0 = 2131232093;

  public static int l = 2131231184;

  public static int l0 = 2131232094;

  public static int m = 2131231185;

  public static int m0 = 2131232096;

  public static int n = 2131231190;

  public static int n0 = 2131232117;

  public static int o = 2131231192;

  public static int o0 = 2131232122;

  public static int p = 2131231197;

  public static int p0 = 2131232124;

  public static int q = 2131231198;

  public static int q0 = 2131232152;

  public static int r = 2131231200;

  public static int r0 = 2131232161;

  public static int s = 2131231203;

  public static int s0 = 2131232198;

  public static int t = 2131231207;

  public static int t0 = 2131232199;

  public static int u = 2131231337;

  public static int u0 = 2131232240;

  public static int v = 2131231339;

  public static int w = 2131231344;

  public static int x = 2131231355;

  public static int y = 2131231363;

  /**
   * Largest of the lowercase run, still below A.
   */
  public static int z = 2131231365;
}
