/*
 * Handle to a loaded banner. getView supplies a non-null view for the layout, three setters attach
 * interaction, dislike (an ExpressAd.ExpressInteractionListener) and download listeners, and
 * destroy ends its use.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

public interface BannerAd {
  @NonNull
  View getView();
  
  Map<String, Object> getExtraInfo();
  
  int getAdType();
  
  void setInteractionListener(BannerInteractionListener listener);
  
  void setDislikeListener(ExpressAd.ExpressInteractionListener listener);
  
  void setDownloadListener(DownloadStatusListener listener);
  
  void destroy();
  
  public static interface BannerInteractionListener {
    void onAdClicked(View view, int type);
    
    void onAdCreativeClick(View view, int type);
    
    void onAdDismiss();
    
    void onAdShow();
  }
}
