/*
 * Describes the SDK through AdConfig.setSdkConfig. Subclasses supply the name, config values and
 * version setter. The defaults here read the app version from the shared context and the app id
 * from SdkSettings.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.core.AppInfoUtils;
import com.bytedance.sdk.openadsdk.core.ContextHolder;
import com.bytedance.sdk.openadsdk.core.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSdkConfig {
  public abstract String getSdkName();
  
  public abstract String getConfigValue(String key);
  
  public abstract void setConfigValue(String value);
  
  public String getUniqueId() {
    return "df979cdb-05a7-448c-bece-92d5005a1247";
  }
  
  public String getVersion() {
    return AppInfoUtils.getVersion(ContextHolder.getContext());
  }
  
  public abstract void setVersion(String version);
  
  /**
   * Builds a new one-entry map under "app_id" on each call when SdkSettings holds an app id, and
   * returns null otherwise, so callers must handle null.
   */
  public Map<String, Object> getExtras() {
    if (SdkSettings.getInstance().getAppId() != null) {
      HashMap<String, Object> hashMap = new HashMap<String, Object>();
      hashMap.put("app_id", SdkSettings.getInstance().getAppId());
      return hashMap;
    } 
    return null;
  }
  
  public String getAppIdValue() {
    return null;
  }
}
