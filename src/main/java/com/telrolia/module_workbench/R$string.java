/*
 * Holds three string resource ids for load failure, no data and retry.
 */
package com.telrolia.module_workbench;

public final class R$string {
  public static int loadFailed = 2131755579;

  public static int noData = 2131755581;

  public static int retry = 2131755582;
}
