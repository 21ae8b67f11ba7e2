// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it). A request here names no ad unit, so every load fails as one for an unknown unit.
package com.bytedance.sdk.openadsdk.component.banner;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdLoadCallback;
import com.bytedance.sdk.openadsdk.AdRequest;

public class BannerAdLoader {
  public static BannerAdLoader getInstance(Context context) {
    return new BannerAdLoader();
  }

  public void load(AdRequest request, AdLoadCallback.DrawFeedLoadListener listener) {
    listener.onError(-1, "unknown ad unit");
  }
}
