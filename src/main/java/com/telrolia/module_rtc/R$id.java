/*
 * Groups 29 mutable public static int fields holding fixed literal values, with no methods.
 * Because the fields are not final, a reader gets the literal unless other code reassigns the
 * field at run time.
 */
package com.telrolia.module_rtc;

public final class R$id {
    /**
     * Field order is not value order: A at 2131232062 sits 32 above z at 2131232030, so the
     * uppercase names hold the largest values.
     */
    public static int A = 2131232062;
    public static int B = 2131232063;
    public static int C = 2131232070;
    public static int a = 2131230869;
    public static int b = 2131230870;
    public static int c = 2131230872;
    public static int d = 2131230931;
    public static int e = 2131230992;
    public static int f = 2131231185;
    public static int g = 2131231186;
    public static int h = 2131231187;
    public static int i = 2131231204;
    public static int j = 2131231205;
    public static int k = 2131231337;
    public static int l = 2131231339;
    public static int m = 2131231345;
    public static int n = 2131231364;
    public static int o = 2131231368;
    public static int p = 2131231375;
    public static int q = 2131231580;
    public static int r = 2131231588;
    public static int s = 2131231766;
    public static int t = 2131231849;
    public static int u = 2131231928;
    public static int v = 2131231935;
    public static int w = 2131231936;
    public static int x = 2131231967;
    public static int y = 2131232002;
    public static int z = 2131232030;
}
