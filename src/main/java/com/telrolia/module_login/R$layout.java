/*
 * Holds 22 mutable static int fields, each named with the same hex digits as its value.
 */
package com.telrolia.module_login;

public final class R$layout {
    /**
     * All values start with 0x7f0b00 and rise in source order from 0x27 up to 0xe3, with gaps
     * between some of them.
     */
    public static int layout_7f0b0027 = 0x7f0b0027;

    public static int layout_7f0b00a2 = 0x7f0b00a2;

    public static int layout_7f0b00ce = 0x7f0b00ce;

    public static int layout_7f0b00cf = 0x7f0b00cf;

    public static int layout_7f0b00d1 = 0x7f0b00d1;

    public static int layout_7f0b00d2 = 0x7f0b00d2;

    public static int layout_7f0b00d3 = 0x7f0b00d3;

    public static int layout_7f0b00d4 = 0x7f0b00d4;

    public static int layout_7f0b00d5 = 0x7f0b00d5;

    public static int layout_7f0b00d6 = 0x7f0b00d6;

    public static int layout_7f0b00d7 = 0x7f0b00d7;

    public static int layout_7f0b00d8 = 0x7f0b00d8;

    public static int layout_7f0b00d9 = 0x7f0b00d9;

    public static int layout_7f0b00da = 0x7f0b00da;

    public static int layout_7f0b00db = 0x7f0b00db;

    public static int layout_7f0b00dc = 0x7f0b00dc;

    public static int layout_7f0b00dd = 0x7f0b00dd;

    public static int layout_7f0b00de = 0x7f0b00de;

    public static int layout_7f0b00e0 = 0x7f0b00e0;

    public static int layout_7f0b00e1 = 0x7f0b00e1;

    public static int layout_7f0b00e2 = 0x7f0b00e2;

    public static int layout_7f0b00e3 = 0x7f0b00e3;

    /**
     * Empty constructor; the fields are static and need no instance.
     */
    public R$layout() {
    }
}
