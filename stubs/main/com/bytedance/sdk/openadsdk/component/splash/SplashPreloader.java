// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it); nothing is preloaded here.
package com.bytedance.sdk.openadsdk.component.splash;

import android.content.Context;

public class SplashPreloader {
  public static void preload(Context context) {
  }
}
