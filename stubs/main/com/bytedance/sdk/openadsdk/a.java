// Stand-in for the CSJ ad SDK's ad request of this obfuscated name and its builder b (no registry serves
// it). Only the ad unit id, the string passed, is kept; the other values are taken and unused.
package com.bytedance.sdk.openadsdk;

public class a {
  final String id;

  a(String id) {
    this.id = id;
  }

  public static class b {
    private String id;

    public b a(String id) {
      this.id = id;
      return this;
    }

    public b b(boolean value) {
      return this;
    }

    public b a(int width, int height) {
      return this;
    }

    public a a() {
      return new a(id);
    }
  }
}
