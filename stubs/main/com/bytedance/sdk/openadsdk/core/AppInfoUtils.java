// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {
  public static String getVersion(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
