/*
 * Holds one process-wide TTAdManager, created when the class loads, and returns it. The Context
 * overloads first run SdkContext.init, and also SdkInitializer.prepare when asked.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdManagerImpl;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.internal.SdkInitializer;

@Deprecated
public class TTAdSdk {
  private static final TTAdManager adManager = new AdManagerImpl();
  
  private TTAdSdk() {}
  
  public static TTAdManager getAdManager(Context context) {
    return getAdManager(context, false);
  }
  
  public static TTAdManager getAdManager(Context context, boolean prepare) {
    if (prepare)
      SdkInitializer.prepare(); 
    SdkContext.init(context);
    return adManager;
  }
  
  /**
   * Package-private. It returns the manager without calling SdkContext.init, which is what
   * TTAdSdkProvider.getAdManager relies on.
   */
  static TTAdManager getAdManager() {
    return adManager;
  }
}
