/*
 * Connects one ad SDK to AdProvider for splash ads. init passes appId and appName to the SDK with
 * the application context. showSplash requests a splash with the display's size, puts the returned
 * view into parent and relays SDK events to the AdListener tagged PLATFORM_CSJ. AdLoader calls
 * init on the same instance right before showSplash.
 */
package cn.drabevex.dailycoupon.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.o0;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;

public class CsjAdProvider extends AdProvider {

    @Override
    public void init(Activity activity, String appId, String appName) {
        // The builder carries appId and appName along with fixed flag and number values that are
        // the same on every call.
        q.b(activity.getApplicationContext(), new l.b()
                .a(appId) // 从穿山甲后台获取的 AppId
                .b(appName) // 您的应用名字
                .a(false)
                .b(false)
                .a(-1)
                .a(new int[]{4, 5})
                .a());
    }

    @Override
    public void showBanner(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showInterstitial(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showNative(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showReward(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {

    }

    @Override
    public void showSplash(Activity activity, ViewGroup parent, String appId, String adUnitId, AdListener listener) {
        // Display size in pixels, for example 1080 by 2340, read from the application resources
        // and passed with adUnitId when the request is built.
        int width = activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int height = activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        q.a().b(activity.getApplicationContext()).a(new com.bytedance.sdk.openadsdk.a.b().a(adUnitId)
                        .b(true).a(width, height).a(),
                new p.i() {
                    /**
                     * 广告加载失败
                     */
                    @Override
                    @MainThread
                    public void a(int i, String s) {
                        // listener may be null; each forwarding callback here checks it first.
                        if(listener != null){
                            listener.onAdError(AdProvider.PLATFORM_CSJ, i, s);
                        }
                    }

                    /**
                     * 广告加载回调
                     */
                    @Override
                    @MainThread
                    public void a(o0 splashAd) {
                        // onAdLoaded is reported before the null check, so the listener hears
                        // about a load even when no ad object arrives.
                        if(listener != null){
                            listener.onAdLoaded(AdProvider.PLATFORM_CSJ);
                        }
                        if(splashAd == null){
                            return;
                        }
                        View view = splashAd.a();
                        // Without a parent the view is not attached and no interaction callback is
                        // registered, so clicks, shows and dismissals are never forwarded.
                        if(parent != null){
                            // Clearing parent first leaves the splash view as its only child.
                            parent.removeAllViews();
                            parent.addView(view);
                            // Registered only after the view is in parent; it maps the SDK's
                            // interaction events onto onAdClicked, onAdShown and onAdDismissed.
                            splashAd.a(new o0.a() {

                                /**
                                 * 广告点击回调
                                 */
                                @Override
                                public void a(View view, int i) {
                                    if(listener != null){
                                        listener.onAdClicked(AdProvider.PLATFORM_CSJ);
                                    }
                                }

                                /**
                                 * 广告展示回调
                                 */
                                @Override
                                public void b(View view, int i) {
                                    if(listener != null){
                                        listener.onAdShown(AdProvider.PLATFORM_CSJ);
                                    }
                                }

                                /**
                                 * 广告关闭回调
                                 */
                                @Override
                                public void b() {
                                    if(listener != null){
                                        listener.onAdDismissed(AdProvider.PLATFORM_CSJ);
                                    }
                                }

                                // This interaction callback forwards nothing to the listener.
                                @Override
                                public void a() {

                                }
                            });
                        }
                    }

                    // This load callback forwards nothing to the listener.
                    @Override
                    @MainThread
                    public void a() {

                    }
                },
                4000);
    }
}
