// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it); there is no startup work here.
package com.bytedance.sdk.openadsdk.utils;

public class StartupTask {
  public static void run() {
  }
}
