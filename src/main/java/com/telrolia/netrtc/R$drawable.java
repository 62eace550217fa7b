/*
 * Declares no drawable ids; the class body is empty.
 */
package com.telrolia.netrtc;

public final class R$drawable {
}
