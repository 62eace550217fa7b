/*
 * Declares a final class with no members, so nothing to read or set.
 */
package com.telrolia.module_rtc;

public final class R$color {
}
