// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it); the stand-in runs in one process.
package com.bytedance.sdk.openadsdk.utils;

public class MultiProcessUtils {
  public static void enable() {
  }
}
