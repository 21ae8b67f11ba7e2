/*
 * Handle to a loaded native ad whose parts the app lays out itself. It provides title,
 * description, button text, icon, logo, images, video, media view and score. The app then
 * registers its own views so clicks and impressions are reported through AdInteractionListener.
 * Two createView overloads build an AdDislike from either an Activity or a custom dialog.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface NativeAd {
  void bindDislike(@NonNull Activity activity);
  
  AdDislike createView(Activity activity);
  
  AdDislike createView(CustomDislikeDialog dislikeDialog);
  
  List<ImageInfo> getImageInfoList();
  
  Map<String, Object> getExtraInfo();
  
  Bitmap getLogoBitmap();
  
  int getAdType();
  
  String getButtonText();
  
  String getDescription();
  
  /**
   * May return null, unlike getIcon, which carries no nullability mark.
   */
  @Nullable
  AdImage getLogo();
  
  AdImage getIcon();
  
  List<AdImage> getImageList();
  
  int getImageMode();
  
  int getInteractionType();
  
  View getMediaView();
  
  String getSource();
  
  int getSourceType();
  
  String getTitle();
  
  AdVideo getVideo();
  
  /**
   * Three overloads: a single click view, lists of click and optional creative views, and the list
   * form with one further optional view. Container and click views must be non-null.
   */
  void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View clickView, AdInteractionListener listener);
  
  void registerViewsForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View view, AdInteractionListener listener);
  
  void registerViewsForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, AdInteractionListener listener);
  
  void setDownloadListener(DownloadStatusListener listener);
  
  int getAppScore();
  
  public static interface AdInteractionListener {
    void onAdClicked(View view, NativeAd ad);
    
    void onAdCreativeClick(View view, NativeAd ad);
    
    void onAdShow(NativeAd ad);
  }
}
