// Stand-in for the CSJ ad SDK's ad loader of this obfuscated name and its splash listener i (no registry
// serves it). An app id or ad unit that is empty or not all digits is unknown: the load reports an error;
// else it reports a placeholder ad (o0). The timeout is not used: the answer comes at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class p {
  private final Context context;
  private final String appId;

  public p(Context context, String appId) {
    this.context = context;
    this.appId = appId;
  }

  public void a(a request, i listener, int timeout) {
    Handler handler = new Handler(Looper.getMainLooper());
    if (unknown(appId) || unknown(request.id))
      handler.post(() -> listener.a(-1, "unknown app id or ad unit"));
    else
      handler.post(() -> listener.a(new o0(context)));
  }

  private static boolean unknown(String id) {
    return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id);
  }

  public interface i {
    void a(int code, String message);

    void a(o0 ad);

    void a();
  }
}
