/*
 * Contract of the manager returned by TTAdSdk: initialization, request handling, a permission
 * check, the SDK version, a loader getter and deprecated setters. Each deprecated setter returns a
 * TTAdManager so that TTAdSdkProvider.applyConfig can chain them in one expression. A setter
 * returning null would end that chain with a NullPointerException.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.request.RequestInfo;

public interface TTAdManager {
  /**
   * applyConfig calls this only when AdConfig enables multi-process support.
   */
  @Deprecated
  TTAdManager requestPermission();
  
  p getAdLoader(Context context);
  
  String getSdkVersion();
  
  @Deprecated
  AdManagerExtra getExtra(Context context);
  
  @Deprecated
  TTAdManager setAppId(String appId);
  
  @Deprecated
  TTAdManager setAppDomain(String appDomain);
  
  @Deprecated
  TTAdManager setKeyword(String keyword);
  
  @Deprecated
  TTAdManager setName(String name);
  
  @Deprecated
  TTAdManager setDebug(boolean debug);
  
  @Deprecated
  TTAdManager setNeedClearTask(boolean needClearTask);
  
  @Deprecated
  TTAdManager setUseTextureView(boolean useTextureView);
  
  @Deprecated
  TTAdManager setKeywords(String[] keywords);
  
  @Deprecated
  TTAdManager setTitleBarTheme(int themeStatus);
  
  @Deprecated
  TTAdManager setAllowShowNotifiFromSDK(boolean allowShowNotify);
  
  @Deprecated
  TTAdManager setDirectDownloadNetworkType(int... networkTypes);
  
  @Deprecated
  TTAdManager setUserInfoProvider(UserInfoProvider userInfoProvider);
  
  @Deprecated
  TTAdManager setLegacyConfig(LegacyConfig legacyConfig);
  
  @Deprecated
  TTAdManager setSdkConfig(AbstractSdkConfig sdkConfig);
  
  @Deprecated
  TTAdManager setCustomController(CustomController customController);
  
  void initialize(Context context);
  
  boolean handleRequest(Context context, RequestInfo requestInfo);
  
  boolean checkPermission(String value, int type, String extra1, String extra2, String extra3);
}
