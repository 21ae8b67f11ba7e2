/*
 * Handle to a loaded draw-feed ad, as delivered by DrawFeedLoadListener. It gives its view, type
 * and extra info, and takes status, download, view and dislike callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public interface NativeAdHolder {
  int getAdType();
  
  Map<String, Object> getExtraInfo();
  
  void setStatus(int status);
  
  void setDownloadListener(DownloadStatusListener listener);
  
  void setAdViewListener(AdViewListener listener);
  
  void bindDislike(AdDislike.DislikeCallback callback);
  
  View getAdView();
  
  AdDislike createView(AdDislike.DislikeCallback callback);
  
  public static interface AdViewListener {
    void onAdShow(View view, int type);
    
    void onAdClicked(View view, int type);
  }
}
