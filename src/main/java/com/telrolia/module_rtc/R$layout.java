/*
 * Holds fifteen mutable public static int fields, a to o, whose literals run consecutively from
 * 2131427709 to 2131427723, each one above the field before it.
 */
package com.telrolia.module_rtc;

public final class R$layout {
    public static int a = 2131427709;
    public static int b = 2131427710;
    public static int c = 2131427711;
    public static int d = 2131427712;
    public static int e = 2131427713;
    public static int f = 2131427714;
    public static int g = 2131427715;
    public static int h = 2131427716;
    public static int i = 2131427717;
    public static int j = 2131427718;
    public static int k = 2131427719;
    public static int l = 2131427720;
    public static int m = 2131427721;
    public static int n = 2131427722;
    public static int o = 2131427723;
}
