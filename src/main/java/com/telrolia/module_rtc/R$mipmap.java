/*
 * Holds one mutable public static int field set to a fixed literal.
 */
package com.telrolia.module_rtc;

public final class R$mipmap {
    public static int a = 2131558607;
}
