/*
 * Holds eight public static int values under a layout-named class; they are not final, so any code
 * can reassign them.
 */
package com.telrolia.module_me;

public final class R$layout {
    public static int a = 2131427384;
    public static int b = 2131427409;
    public static int c = 2131427575;
    public static int d = 2131427576;
    public static int e = 2131427578;
    public static int f = 2131427579;
    public static int g = 2131427580;
    public static int h = 2131427581;
}
