/*
 * Holds nine public static int values; being non-final, they are not compile-time constants and
 * can be reassigned at runtime.
 */
package com.telrolia.module_me;

public final class R$string {
    public static int a = 2131755039;
    public static int b = 2131755247;
    public static int c = 2131755248;
    public static int d = 2131755252;
    public static int e = 2131755253;
    public static int f = 2131755255;
    public static int g = 2131755259;
    public static int h = 2131755260;
    public static int i = 2131755262;
}
