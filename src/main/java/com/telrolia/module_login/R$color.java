/*
 * Holds two mutable static int fields whose names repeat their own hex values.
 */
package com.telrolia.module_login;

public final class R$color {
    public static int color_7f05003b = 0x7f05003b;

    public static int color_7f05007c = 0x7f05007c;

    public R$color() {
    }
}
