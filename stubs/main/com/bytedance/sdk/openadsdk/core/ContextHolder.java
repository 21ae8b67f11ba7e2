// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it): the context SdkContext.init was given.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class ContextHolder {
  static Context context;

  public static Context getContext() {
    return context;
  }
}
