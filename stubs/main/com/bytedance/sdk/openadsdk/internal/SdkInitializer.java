// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it); nothing to prepare here.
package com.bytedance.sdk.openadsdk.internal;

public class SdkInitializer {
  public static void prepare() {
  }
}
