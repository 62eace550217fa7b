/*
 * Three mutable static ints: a and b are consecutive, and c is eleven above b.
 */
package com.telrolia.module_rtc;

public final class R$string {
    public static int a = 2131755505;
    public static int b = 2131755506;
    public static int c = 2131755517;
}
