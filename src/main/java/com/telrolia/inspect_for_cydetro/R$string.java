/*
 * Declares no members, so it holds no string resource IDs.
 */
package com.telrolia.inspect_for_cydetro;

public final class R$string {
}
