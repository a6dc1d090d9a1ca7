/*
 * Exposes a static flag that starts false and has no setter in this class.
 */
package com.transsion.iad.core.net;

public class FlagHolder {
  private static boolean enabled = false;

  public static boolean getEnabled() {
    return enabled;
  }
}
