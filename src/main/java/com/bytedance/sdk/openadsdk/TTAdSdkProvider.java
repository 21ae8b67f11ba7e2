/*
 * Entry point that applies an AdConfig once and returns the shared manager. init checks its
 * arguments, then on the first call copies config values into SdkContext and ImageLoaderHolder,
 * optionally enables multi-process mode, fetches the manager and pushes the rest of the config
 * through its setter chain. StartupTask runs last.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.image.ImageLoaderHolder;
import com.bytedance.sdk.openadsdk.utils.CheckUtils;
import com.bytedance.sdk.openadsdk.utils.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.utils.StartupTask;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TTAdSdkProvider {
  /**
   * Starts false and is set true only after applyConfig returns, so an exception there leaves it
   * false and the next init call tries again.
   */
  private static AtomicBoolean initialized = new AtomicBoolean(false);
  
  public static TTAdManager getAdManager() {
    return TTAdSdk.getAdManager();
  }
  
  public static TTAdManager init(Context context, AdConfig adConfig) {
    CheckUtils.checkNotNull((Object) context, "Context is null, please check.");
    CheckUtils.checkNotNull(adConfig, "TTAdConfig is null, please check.");
    // Only the first successful init applies a config; later calls return the same manager and
    // ignore their AdConfig.
    if (!initialized.get()) {
      applyConfig(context, adConfig);
      initialized.set(true);
    } 
    return getAdManager();
  }
  
  private static void applyConfig(Context context, AdConfig adConfig) {
    if (adConfig.getImageLoader() != null)
      ImageLoaderHolder.setImageLoader(adConfig.getImageLoader()); 
    SdkContext.asyncInit = adConfig.isAsyncInit();
    SdkContext.customController = adConfig.getCustomController();
    if (adConfig.isSupportMultiProcess()) {
      MultiProcessUtils.enable();
    } 
    // Fetched only after the SdkContext fields and multi-process mode are set; this getAdManager
    // call is what runs SdkContext.init.
    TTAdManager adManager = TTAdSdk.getAdManager(context, adConfig.isAllowLandscape());
    if (adConfig.isSupportMultiProcess())
      adManager.requestPermission(); 
    adManager.setAppId(adConfig.getAppId()).setName(adConfig.getAppName()).setDebug(adConfig.isDebugMode()).setAppDomain(adConfig.getAppDomain()).setKeyword(adConfig.getKeyword()).setTitleBarTheme(adConfig.getThemeStatus()).setAllowShowNotifiFromSDK(adConfig.isAllowShowNotify()).setUseTextureView(adConfig.isUseTextureView()).setDirectDownloadNetworkType(adConfig.getDirectDownloadNetworkTypes()).setNeedClearTask(adConfig.isNeedClearTask()).setUserInfoProvider(adConfig.getUserInfoProvider()).setKeywords(adConfig.getKeywords()).setSdkConfig(adConfig.getSdkConfig()).setCustomController(adConfig.getCustomController());
    // Any Throwable from StartupTask.run is discarded, so init still marks the SDK initialized and
    // returns the manager.
    try {
      StartupTask.run();
    } catch (Throwable throwable) {}
  }
}
