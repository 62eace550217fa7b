/*
 * Holds mipmap resource IDs as non-final static int fields that the static initializer fills in
 * when the class loads, one assignment per field in declaration order.
 */
package com.telrolia.inspect_for_cydetro;

public final class R$mipmap {
    public static int mipmap_7f0d0072;
    public static int mipmap_7f0d0073;
    public static int mipmap_7f0d0077;
    public static int mipmap_7f0d0078;
    public static int mipmap_7f0d007b;
    public static int mipmap_7f0d0084;
    public static int mipmap_7f0d0090;
    public static int mipmap_7f0d0091;
    public static int mipmap_7f0d0092;
    public static int mipmap_7f0d0093;
    public static int mipmap_7f0d0094;
    public static int mipmap_7f0d0095;
    public static int mipmap_7f0d0096;
    public static int mipmap_7f0d0097;
    public static int mipmap_7f0d0098;
    public static int mipmap_7f0d0099;
    public static int mipmap_7f0d009a;
    public static int mipmap_7f0d009b;
    public static int mipmap_7f0d009e;
    static {
		mipmap_7f0d0072 = 2131558514;
        mipmap_7f0d0073 = 2131558515;
        mipmap_7f0d0077 = 2131558519;
        mipmap_7f0d0078 = 2131558520;
        mipmap_7f0d007b = 2131558523;
        mipmap_7f0d0084 = 2131558532;
        mipmap_7f0d0090 = 2131558544;
        mipmap_7f0d0091 = 2131558545;
        mipmap_7f0d0092 = 2131558546;
        mipmap_7f0d0093 = 2131558547;
        mipmap_7f0d0094 = 2131558548;
        mipmap_7f0d0095 = 2131558549;
        mipmap_7f0d0096 = 2131558550;
        mipmap_7f0d0097 = 2131558551;
        mipmap_7f0d0098 = 2131558552;
        mipmap_7f0d0099 = 2131558553;
        mipmap_7f0d009a = 2131558554;
        mipmap_7f0d009b = 2131558555;
        mipmap_7f0d009e = 2131558558;
	}
}
