// Stand-in for the CSJ ad SDK's entry class of this obfuscated name (no registry serves it): b(Context, l)
// keeps the app id, and a().b(Context) hands out an ad loader for it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class q {
  private static final q instance = new q();
  private static String appId;

  public static void b(Context context, l config) {
    appId = config.appId;
  }

  public static q a() {
    return instance;
  }

  public p b(Context context) {
    return new p(context, appId);
  }
}
