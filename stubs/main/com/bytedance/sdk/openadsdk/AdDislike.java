// Stand-in for the type of the same name in the CSJ ad SDK (no registry serves it).
package com.bytedance.sdk.openadsdk;

public interface AdDislike {
  interface DislikeCallback {}
}
