/*
 * Holds one mutable static int field whose name repeats its hex value.
 */
package com.telrolia.module_login;

public final class R$drawable {
    public static int drawable_7f0701b7 = 0x7f0701b7;

    public R$drawable() {
    }
}
