/*
 * Holds resource IDs for the three flash-mode drawables as static ints.
 */
package com.telrolia.camera;

public final class R$drawable {
    public static int flashAuto = 2131165657;

    public static int flashOff = 2131165658;

    public static int flashOn = 2131165659;
}
