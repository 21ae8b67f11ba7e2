// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it).
package com.bytedance.sdk.openadsdk.utils;

public class CheckUtils {
  public static void checkNotNull(Object value, String message) {
    if (value == null)
      throw new NullPointerException(message);
  }
}
