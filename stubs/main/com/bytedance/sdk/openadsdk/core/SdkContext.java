// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.CustomController;

public class SdkContext {
  public static boolean asyncInit;
  public static CustomController customController;

  public static void init(Context context) {
    ContextHolder.context = context.getApplicationContext();
  }
}
