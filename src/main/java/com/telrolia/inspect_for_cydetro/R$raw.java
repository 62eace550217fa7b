/*
 * Holds a single raw resource ID, set by the static initializer.
 */
package com.telrolia.inspect_for_cydetro;

public final class R$raw {
    public static int raw_7f0f0000;
    static {
        raw_7f0f0000 = 2131689472;
    }
}
