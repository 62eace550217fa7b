/*
 * Holds layout ids as public static non-final ints in strictly ascending value order; being
 * non-final, they are read at run time rather than inlined into callers.
 */
package com.telrolia.inspect_for_xgy;

/**
 * Wrapper class for the resources of type layout.
 */
public final class R$layout {

  public static int a = 2131427394;

  public static int b = 2131427395;

  public static int c = 2131427396;

  public static int d = 2131427397;

  public static int e = 2131427398;

  public static int f = 2131427440;

  public static int g = 2131427441;

  public static int h = 2131427522;

  public static int i = 2131427523;

  public static int j = 2131427770;

  public static int k = 2131427771;

  public static int l = 2131427772;

  public static int m = 2131427773;

  public static int n = 2131427774;
}
