/*
 * Declares one load entry point per ad format. Each takes an AdRequest and a non-null listener
 * that later receives either the loaded ad or an error code and message. Four express-style
 * loaders share ExpressAdLoadListener, and the others each pair with their own nested listener.
 * Every nested listener extends ErrorListener and redeclares onError only to add @MainThread.
 * Success delivers a single ad for banner, draw feed, full-screen video, reward video and splash,
 * and a list for the other formats.
 */
package com.bytedance.sdk.openadsdk;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.common.ErrorListener;

import java.util.List;

public interface AdLoadCallback {
  void loadSplashAd(AdRequest request, @NonNull SplashAdLoadListener listener);
  
  void loadExpressAd(AdRequest request, @NonNull ExpressAdLoadListener listener);
  
  void loadBannerAd(AdRequest request, @NonNull BannerLoadListener listener);
  
  /**
   * Same as the two-argument form plus a timeout value; BannerLoadListener also declares
   * onBannerTimeout.
   */
  void loadBannerAd(AdRequest request, @NonNull BannerLoadListener listener, int timeout);
  
  void loadFeedAd(AdRequest request, @NonNull FeedAdLoadListener listener);
  
  void loadDrawFeedAd(AdRequest request, @NonNull DrawFeedLoadListener listener);
  
  void loadFullScreenVideoAd(AdRequest request, @NonNull FullScreenVideoLoadListener listener);
  
  void loadRewardVideoAd(AdRequest request, @NonNull RewardVideoLoadListener listener);
  
  void loadExpressInterstitialAd(AdRequest request, @NonNull ExpressAdLoadListener listener);
  
  void loadExpressDrawAd(AdRequest request, @NonNull ExpressAdLoadListener listener);
  
  void loadNativeExpressAd(AdRequest request, @NonNull NativeExpressAdLoadListener listener);
  
  void loadNativeAd(AdRequest request, @NonNull NativeAdLoadListener listener);
  
  void loadExpressAdWithTimeout(AdRequest request, @NonNull ExpressAdLoadListener listener);
  
  public static interface BannerLoadListener extends ErrorListener {
    void onBannerTimeout();
    
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onBannerAdLoaded(BannerAd ad);
  }
  
  public static interface DrawFeedLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onDrawFeedLoaded(NativeAdHolder ad);
  }
  
  public static interface ExpressAdLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onExpressAdLoaded(List<ExpressAd> ads);
  }
  
  public static interface FeedAdLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onFeedAdLoaded(List<FeedAd> ads);
  }
  
  public static interface FullScreenVideoLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onFullScreenVideoLoaded(FullScreenVideoAd ad);
    
    void onFullScreenVideoCached();
  }
  
  public static interface NativeAdLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onNativeAdLoaded(List<NativeAd> ads);
  }
  
  public static interface NativeExpressAdLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onNativeExpressAdLoaded(List<NativeExpressAd> ads);
  }
  
  public static interface RewardVideoLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    @MainThread
    void onRewardVideoLoaded(RewardVideoAd ad);
  }
  
  public static interface SplashAdLoadListener extends ErrorListener {
    @Override
    @MainThread
    void onError(int code, String message);
    
    void onSplashAdTimeout();
    
    @MainThread
    void onSplashAdLoaded(SplashAd ad);
  }
}
