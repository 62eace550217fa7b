/*
 * Holds 32 mutable static int fields named after their own hex values. Being non-final, they are
 * read at run time rather than inlined as constants into the classes that use them.
 */
package com.telrolia.module_login;

public final class R$string {
    /**
     * Source order is not numeric: the run from 0x7f1000c4 to c9 comes first, then 0x7f10001f,
     * then the remaining values in rising order from 0x7f1000a0 to c3.
     */
    public static int string_7f1000c4 = 0x7f1000c4;

    public static int string_7f1000c5 = 0x7f1000c5;

    public static int string_7f1000c6 = 0x7f1000c6;

    public static int string_7f1000c7 = 0x7f1000c7;

    public static int string_7f1000c8 = 0x7f1000c8;

    public static int string_7f1000c9 = 0x7f1000c9;

    public static int string_7f10001f = 0x7f10001f;

    public static int string_7f1000a0 = 0x7f1000a0;

    public static int string_7f1000a1 = 0x7f1000a1;

    public static int string_7f1000a2 = 0x7f1000a2;

    public static int string_7f1000a3 = 0x7f1000a3;

    public static int string_7f1000a4 = 0x7f1000a4;

    public static int string_7f1000a7 = 0x7f1000a7;

    public static int string_7f1000a8 = 0x7f1000a8;

    public static int string_7f1000a9 = 0x7f1000a9;

    public static int string_7f1000aa = 0x7f1000aa;

    public static int string_7f1000ab = 0x7f1000ab;

    public static int string_7f1000b2 = 0x7f1000b2;

    public static int string_7f1000b3 = 0x7f1000b3;

    public static int string_7f1000b4 = 0x7f1000b4;

    public static int string_7f1000b5 = 0x7f1000b5;

    public static int string_7f1000b8 = 0x7f1000b8;

    public static int string_7f1000b9 = 0x7f1000b9;

    public static int string_7f1000ba = 0x7f1000ba;

    public static int string_7f1000bb = 0x7f1000bb;

    public static int string_7f1000bc = 0x7f1000bc;

    public static int string_7f1000bd = 0x7f1000bd;

    public static int string_7f1000be = 0x7f1000be;

    public static int string_7f1000bf = 0x7f1000bf;

    public static int string_7f1000c1 = 0x7f1000c1;

    public static int string_7f1000c2 = 0x7f1000c2;

    public static int string_7f1000c3 = 0x7f1000c3;

    /**
     * Empty constructor; every field is static.
     */
    public R$string() {
    }
}
