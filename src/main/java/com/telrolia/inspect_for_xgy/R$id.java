/*
 * Holds integer resource ids in public static fields that are not final, so they are not constant
 * variables: other classes read them at run time instead of inlining the numbers, they cannot
 * serve as switch case labels, and any code may reassign them. Field names run a to z, then A to
 * Z, then a0 onward, and the values rise strictly in that declaration order with no duplicates.
 */
package com.telrolia.inspect_for_xgy;

/**
 * Wrapper class for the resources of type id.
 */
public final class R$id {

  /**
   * First and smallest value; each later field holds a larger number than the one above it.
   */
  public static int a = 2131230739;

  public static int b = 2131230847;

  public static int c = 2131230865;

  public static int d = 2131230866;

  public static int e = 2131230867;

  public static int f = 2131230868;

  public static int g = 2131230947;

  public static int h = 2131230950;

  public static int i = 2131230964;

  public static int j = 2131230967;

  public static int k = 2131231000;

  public static int l = 2131231001;

  public static int m = 2131231064;

  public static int n = 2131231110;

  public static int o = 2131231132;

  public static int p = 2131231152;

  public static int q = 2131231227;

  public static int r = 2131231230;

  public static int s = 2131231236;

  public static int t = 2131231248;

  public static int u = 2131231257;

  public static int v = 2131231265;

  public static int w = 2131231267;

  public static int x = 2131231275;

  public static int y = 2131231276;

  public static int z = 2131231288;

  /**
   * Upper-case names follow the lower-case ones, and the values keep rising from z to A.
   */
  public static int A = 2131231304;

  public static int B = 2131231305;

  public static int C = 2131231396;

  public static int D = 2131231397;

  public static int E = 2131231404;

  public static int F = 2131231505;

  public static int G = 2131231626;

  public static int H = 2131231661;

  public static int I = 2131231662;

  public static int J = 2131231796;

  public static int K = 2131231811;

  public static int L = 2131231829;

  public static int M = 2131231839;

  public static int N = 2131231841;

  public static int O = 2131231869;

  public static int P = 2131231870;

  public static int Q = 2131231891;

  public static int R = 2131231925;

  public static int S = 2131231926;

  public static int T = 2131231929;

  public static int U = 2131231930;

  public static int V = 2131231934;

  public static int W = 2131231943;

  public static int X = 2131231944;

  public static int Y = 2131231946;

  public static int Z = 2131231948;

  /**
   * After the single letters run out, naming continues with a 0 suffix, and the ascending order
   * carries on across the change.
   */
  public static int a0 = 2131231951;

  public static int b0 = 2131231952;

  public static int c0 = 2131231966;

  public static int d0 = 2131231992;

  public static int e0 = 2131231993;

  public static int f0 = 2131231997;

  public static int g0 = 2131232044;

  public static int h0 = 2131232105;

  public static int i0 = 2131232106;

  public static int j0 = 2131232107;

  public static int k0 = 2131232112;

  public static int l0 = 2131232113;

  public static int m0 = 2131232117;

  public static int n0 = 2131232118;

  public static int o0 = 2131232123;

  public static int p0 = 2131232125;

  public static int q0 = 2131232127;

  public static int r0 = 2131232131;

  public static int s0 = 2131232134;

  public static int t0 = 2131232145;

  public static int u0 = 2131232168;

  public static int v0 = 2131232194;

  public static int w0 = 2131232200;

  public static int x0 = 2131232202;

  public static int y0 = 2131232204;

  public static int z0 = 2131232234;

  /**
   * Last and largest value in the class.
   */
  public static int A0 = 2131232251;
}
