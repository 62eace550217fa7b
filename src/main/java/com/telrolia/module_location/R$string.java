package com.telrolia.module_location;

/**
 * Holds two int identifiers, stringResource1 and stringResource2, with no other members.
 */
public final class R$string {
  public static int stringResource1 = 2131755039;

  public static int stringResource2 = 2131755568;
}
