/*
 * Handle to a loaded express ad. It exposes its view, video controller, extra info and image list,
 * and accepts interaction, dislike, video and download listeners. Callers also drive it through
 * render, muting and volume, onResume on the main thread, and destroy.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.internal.video.VideoController;

import java.util.List;
import java.util.Map;

public interface ExpressAd {
  View getAdView();
  
  void setAdInteractionListener(CustomDislikeDialog dislikeDialog);
  
  void setExpressInteractionListener(ExpressInteractionListener listener);
  
  void setDislikeDialog(Activity activity, AdDislike.DislikeCallback callback);
  
  void setExpressDislikeListener(ExpressDislikeListener listener);
  
  void setVideoListener(VideoListener listener);
  
  VideoController getVideoController();
  
  Map<String, Object> getExtraInfo();
  
  List<ImageInfo> getImageInfoList();
  
  int getAdType();
  
  int getInteractionType();
  
  void setDownloadListener(DownloadStatusListener listener);
  
  @MainThread
  void onResume(Activity activity);
  
  void setMuted(boolean muted);
  
  void setVolume(int volume);
  
  void render();
  
  void destroy();
  
  /**
   * Adds onDislikeConfirm to the four ExpressInteractionListener callbacks, so an implementation
   * must provide all five.
   */
  public static interface ExpressDislikeListener extends ExpressInteractionListener {
    void onDislikeConfirm();
  }
  
  public static interface ExpressInteractionListener {
    void onTouch(View view, float x, float y);
    
    void onClick(View view, int type);
    
    void onShow(View view, int type);
    
    void onSelectDislike(View view, String value, int position);
  }
  
  public static interface VideoListener {
    /**
     * Buffer progress arrives as long values, while playback progress in onProgress uses int
     * values.
     */
    void onBuffer(long current, long total);
    
    void onProgress(int current, int total);
    
    void onVideoComplete();
    
    void onVideoError();
    
    void onVideoPause();
    
    void onVideoResume();
    
    void onVideoStart();
    
    void onVideoStop();
  }
}
