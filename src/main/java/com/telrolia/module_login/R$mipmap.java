/*
 * Holds 11 mutable static int fields, each named with the hex digits of its own value.
 */
package com.telrolia.module_login;

public final class R$mipmap {
    /**
     * Values rise in source order from 0x7f0d000e to 0x7f0d00e0, and all start with 0x7f0d00.
     */
    public static int mipmap_7f0d000e = 0x7f0d000e;

    public static int mipmap_7f0d0018 = 0x7f0d0018;

    public static int mipmap_7f0d001c = 0x7f0d001c;

    public static int mipmap_7f0d001d = 0x7f0d001d;

    public static int mipmap_7f0d001f = 0x7f0d001f;

    public static int mipmap_7f0d0022 = 0x7f0d0022;

    public static int mipmap_7f0d005e = 0x7f0d005e;

    public static int mipmap_7f0d0060 = 0x7f0d0060;

    public static int mipmap_7f0d0066 = 0x7f0d0066;

    public static int mipmap_7f0d00df = 0x7f0d00df;

    public static int mipmap_7f0d00e0 = 0x7f0d00e0;

    /**
     * Empty constructor; every field is static.
     */
    public R$mipmap() {
    }
}
