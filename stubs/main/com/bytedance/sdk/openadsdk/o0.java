// Stand-in for the CSJ ad SDK's splash ad of this obfuscated name and its listener a (no registry serves
// it): a plain "AD" view that, once a listener is set, reports shown, then dismissed on a tap or after
// its 3 s countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class o0 {
  private final TextView view;

  o0(Context context) {
    view = new TextView(context);
    view.setText("AD");
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(Color.DKGRAY);
    view.setGravity(Gravity.CENTER);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public View a() {
    return view;
  }

  public void a(a listener) {
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable dismiss = () -> {
      handler.removeCallbacksAndMessages(null);
      view.setOnClickListener(null);
      listener.b();
    };
    view.setOnClickListener(v -> dismiss.run());
    handler.post(() -> listener.b(view, 0));
    handler.postDelayed(dismiss, 3000);
  }

  public interface a {
    void a(View view, int type);

    void b(View view, int type);

    void b();

    void a();
  }
}
