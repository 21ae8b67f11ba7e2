// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it): keeps the app id for the ad loader
// and takes the other settings without using them.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AbstractSdkConfig;
import com.bytedance.sdk.openadsdk.AdManagerExtra;
import com.bytedance.sdk.openadsdk.CustomController;
import com.bytedance.sdk.openadsdk.LegacyConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.UserInfoProvider;
import com.bytedance.sdk.openadsdk.api.request.RequestInfo;
import com.bytedance.sdk.openadsdk.p;

public class AdManagerImpl implements TTAdManager {
  @Override
  public TTAdManager requestPermission() {
    return this;
  }

  @Override
  public p getAdLoader(Context context) {
    return new p(context, SdkSettings.getInstance().getAppId());
  }

  /**
   * Always gives null here, where the ad SDK reports its own version string.
   */
  @Override
  public String getSdkVersion() {
    return null;
  }

  @Override
  public AdManagerExtra getExtra(Context context) {
    return null;
  }

  @Override
  public TTAdManager setAppId(String appId) {
    SdkSettings.getInstance().appId = appId;
    return this;
  }

  @Override
  public TTAdManager setAppDomain(String appDomain) {
    return this;
  }

  @Override
  public TTAdManager setKeyword(String keyword) {
    return this;
  }

  @Override
  public TTAdManager setName(String name) {
    return this;
  }

  @Override
  public TTAdManager setDebug(boolean debug) {
    return this;
  }

  @Override
  public TTAdManager setNeedClearTask(boolean needClearTask) {
    return this;
  }

  @Override
  public TTAdManager setUseTextureView(boolean useTextureView) {
    return this;
  }

  @Override
  public TTAdManager setKeywords(String[] keywords) {
    return this;
  }

  @Override
  public TTAdManager setTitleBarTheme(int themeStatus) {
    return this;
  }

  @Override
  public TTAdManager setAllowShowNotifiFromSDK(boolean allowShowNotify) {
    return this;
  }

  @Override
  public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
    return this;
  }

  @Override
  public TTAdManager setUserInfoProvider(UserInfoProvider userInfoProvider) {
    return this;
  }

  @Override
  public TTAdManager setLegacyConfig(LegacyConfig legacyConfig) {
    return this;
  }

  @Override
  public TTAdManager setSdkConfig(AbstractSdkConfig sdkConfig) {
    return this;
  }

  @Override
  public TTAdManager setCustomController(CustomController customController) {
    return this;
  }

  @Override
  public void initialize(Context context) {
  }

  @Override
  public boolean handleRequest(Context context, RequestInfo requestInfo) {
    return false;
  }

  @Override
  public boolean checkPermission(String value, int type, String extra1, String extra2, String extra3) {
    return false;
  }
}
