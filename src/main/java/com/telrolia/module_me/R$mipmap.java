/*
 * Holds one public static, non-final int value in field a.
 */
package com.telrolia.module_me;

public final class R$mipmap {
    public static int a = 2131558507;
}
