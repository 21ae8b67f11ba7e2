/*
 * Handle to a loaded full-screen video ad. It reports type, interaction type and extra info, takes
 * interaction and download listeners, and is shown with showAd in a given Activity with a
 * RitScenes value and scene string.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import androidx.annotation.MainThread;

import java.util.Map;

public interface FullScreenVideoAd {
  @MainThread
  void onResume(Activity activity);
  
  void setMuted(boolean muted);
  
  int getAdType();
  
  int getInteractionType();
  
  Map<String, Object> getExtraInfo();
  
  void setInteractionListener(FullScreenVideoListener listener);
  
  void setDownloadListener(DownloadStatusListener listener);
  
  void showAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scene);
  
  public static interface FullScreenVideoListener {
    /**
     * Verification result with a flag, an amount and a name.
     */
    void onRewardVerify(boolean verified, int amount, String name);
    
    void onAdShow();
    
    void onAdClose();
    
    void onSkippedVideo();
    
    void onAdClick();
    
    void onVideoComplete();
    
    void onVideoError();
  }
}
