/*
 * Holds a three-int array a; b, c and d are 0, 1 and 2, each a valid index into it.
 */
package com.telrolia.module_me;

public final class R$styleable {
    public static int[] a = {2130903631, 2130903632, 2130903633};
    public static int b = 0;
    public static int c = 1;
    public static int d = 2;
}
