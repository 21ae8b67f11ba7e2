/*
 * Splash screen that leads to MainActivity and, except on one channel, shows a splash ad first.
 * Every ad event is logged as an analytics event labelled with the provider name. If the first ad
 * fails, a second loader tries once more with that provider excluded. A failure there is only
 * logged, and the splash then continues without an ad. When the ad is dismissed, the splash starts
 * the main screen itself unless the activity is already finishing.
 */
package cn.drabevex.dailycoupon.ui;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.dailycoupon.R;
import cn.drabevex.dailycoupon.ad.AdLoader;
import cn.drabevex.dailycoupon.ad.AdProvider;

import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.screen.ScreenHelper;
import com.dalviria.easyandroid.ui.EasySplashActivity;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;

public class SplashActivity extends EasySplashActivity {
    @Override
    public void onVersionChanged(long oldVersion, long newVersion) {
    }

    @Override
    public void onPreloadComplete(ListResult<Preload> result) {
    }

    @Override
    public Intent createMainIntent() {
        // Shared by both ad-dismiss handlers below and returned to the base class.
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void showAd() {
        // google渠道不显示广告
        if("google".equalsIgnoreCase(AppInfoUtils.getMetaString(this, "UMENG_CHANNEL"))){
            return;
        }
        ScreenHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black), 0);

        // Inherited field, set to 4 only on the path where an ad is attempted; the channel check
        // above returns before reaching it.
        minSeconds = 4;

        // The ad is placed in the splash_ad_layout container. The listener only logs events,
        // except when the ad is dismissed or fails.
        new AdLoader().showSplash(this, (ViewGroup) ViewBinder.findView(this, R.id.splash_ad_layout), new AdProvider.AdListener() {
            @Override
            public void onAdShown(String provider) {
                UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_OPENED", provider);
            }

            @Override
            public void onAdDismissed(String provider) {
                UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_CLOSED", provider);
                // Dismissal leaves the splash unless its timer already has. finish() keeps Back
                // from returning to it.
                if (!ActivityUtils.isActivityFinished(SplashActivity.this)) {
                    startActivity(createMainIntent());
                    finish();
                }
            }

            @Override
            public void onAdClicked(String provider) {
                UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_CLICKED", provider);
            }

            @Override
            public void onAdLoaded(String provider) {
                UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_LOADED", provider);
            }

            @Override
            public void onAdError(String provider, int errorCode, String msg) {
                UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_FAILED", provider);

                // Retries once with a fresh loader that excludes the provider that just failed, in
                // the same container. Its listener mirrors the outer one except on error.
                new AdLoader().setExcludedPlatform(provider).showSplash(SplashActivity.this, (ViewGroup) ViewBinder.findView(SplashActivity.this, R.id.splash_ad_layout), new AdProvider.AdListener() {
                    @Override
                    public void onAdShown(String provider) {
                        UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_OPENED", provider);
                    }

                    @Override
                    public void onAdDismissed(String provider) {
                        UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_CLOSED", provider);
                        // Same guard as the first listener, so the main screen is never started
                        // twice after the splash has already left.
                        if (!ActivityUtils.isActivityFinished(SplashActivity.this)) {
                            startActivity(createMainIntent());
                            finish();
                        }
                    }

                    @Override
                    public void onAdClicked(String provider) {
                        UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_CLICKED", provider);
                    }

                    @Override
                    public void onAdLoaded(String provider) {
                        UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_LOADED", provider);
                    }

                    @Override
                    public void onAdError(String provider, int errorCode, String msg) {
                        // A second failure is only logged. No further retry is made.
                        UmengAnalytics.logEventWithLabel(SplashActivity.this, "ON_AD_FAILED", provider);
                    }
                });
            }
        });
    }
}
