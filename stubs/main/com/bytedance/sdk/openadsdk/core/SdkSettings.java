// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it): the app id set on the manager.
package com.bytedance.sdk.openadsdk.core;

public class SdkSettings {
  private static final SdkSettings instance = new SdkSettings();
  String appId;

  public static SdkSettings getInstance() {
    return instance;
  }

  public String getAppId() {
    return appId;
  }
}
