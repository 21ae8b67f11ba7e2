// Stand-in for the CSJ ad SDK's init config of this obfuscated name and its builder b (no registry serves
// it). Only the app id, the first string passed, is kept; the other values are taken and unused.
package com.bytedance.sdk.openadsdk;

public class l {
  final String appId;

  l(String appId) {
    this.appId = appId;
  }

  public static class b {
    private String appId;

    public b a(String appId) {
      this.appId = appId;
      return this;
    }

    public b b(String value) {
      return this;
    }

    public b a(boolean value) {
      return this;
    }

    public b b(boolean value) {
      return this;
    }

    public b a(int value) {
      return this;
    }

    public b a(int[] values) {
      return this;
    }

    public l a() {
      return new l(appId);
    }
  }
}
