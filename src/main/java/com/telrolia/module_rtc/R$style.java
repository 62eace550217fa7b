package com.telrolia.module_rtc;

/**
 * Declares no fields, so there are no style ids to reference through it.
 */
public final class R$style {
}
