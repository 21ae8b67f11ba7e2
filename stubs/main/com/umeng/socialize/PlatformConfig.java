// Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.socialize), which no registry
// serves. No platform can be reached here, so the app ids are not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
