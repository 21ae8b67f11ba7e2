// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
  public enum RitScenes {}
}
