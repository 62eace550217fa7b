/*
 * Holds mipmap ids as mutable public static ints in ascending value order, so callers read each
 * field's current value at run time.
 */
package com.telrolia.inspect_for_xgy;

/**
 * Wrapper class for the resources of type mipmap.
 */
public final class R$mipmap {

  public static int a = 2131558674;

  public static int b = 2131558675;

  public static int c = 2131558677;

  public static int d = 2131558687;

  public static int e = 2131558688;

  public static int f = 2131558689;

  public static int g = 2131558690;

  public static int h = 2131558691;

  public static int i = 2131558692;

  public static int j = 2131558699;
}
