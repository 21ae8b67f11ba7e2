// Stand-in for the GDT ad SDK's splash ad of the same name (no registry serves it). An app id or ad
// unit that is empty or not all digits is unknown: onNoAD. Else a plain "AD" view goes into the
// container (loaded, present), then dismissed on a tap or after its 3 s countdown.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (unknown(appId) || unknown(posId)) {
            handler.post(() -> listener.onNoAD(new AdError(-1, "unknown app id or ad unit")));
            return;
        }
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLUE);
        view.setGravity(Gravity.CENTER);
        Runnable dismiss = () -> {
            handler.removeCallbacksAndMessages(null);
            view.setOnClickListener(null);
            listener.onADDismissed();
        };
        view.setOnClickListener(v -> dismiss.run());
        handler.post(() -> {
            listener.onADLoaded(0);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
        });
        handler.postDelayed(dismiss, 3000);
    }

    private static boolean unknown(String id) {
        return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id);
    }
}
