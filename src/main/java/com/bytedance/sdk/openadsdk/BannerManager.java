/*
 * Static entry point that hands a banner request and its listener to the BannerAdLoader instance
 * obtained for the given context.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.component.banner.BannerAdLoader;

public class BannerManager {
  public static void loadBanner(Context context, AdRequest request, @NonNull AdLoadCallback.DrawFeedLoadListener listener) {
    BannerAdLoader.getInstance(context).load(request, listener);
  }
}
