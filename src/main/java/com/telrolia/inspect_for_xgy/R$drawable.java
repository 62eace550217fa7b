package com.telrolia.inspect_for_xgy;

/**
 * Wrapper class for the resources of type drawable.
 */
public final class R$drawable {
}
