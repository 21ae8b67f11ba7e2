/*
 * Static splash entry points. preload forwards to SplashPreloader, and loadSplash passes request,
 * listener and timeout to the SplashAdLoader instance for the context.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.component.splash.SplashAdLoader;
import com.bytedance.sdk.openadsdk.component.splash.SplashPreloader;

public class SplashManager {
  public static void preload(Context context) {
    SplashPreloader.preload(context);
  }
  
  public static void loadSplash(Context context, AdRequest request, @NonNull AdLoadCallback.BannerLoadListener listener, int timeout) {
    SplashAdLoader.getInstance(context).load(request, listener, timeout);
  }
}
