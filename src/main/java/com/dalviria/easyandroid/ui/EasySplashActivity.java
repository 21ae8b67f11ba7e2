/*
 * Runs the launch screen. It inflates the splash layout and, once permissions are granted, shows a
 * logo and image, restores a cookie, counts launches and starts three background jobs: a version
 * check, a token login and a preload fetch. Each job sets its own boolean flag when its callback
 * runs. A one-second repeating timer polls those flags on the main thread. When the minimum time
 * has passed and the activity is in the foreground, it starts the subclass's main intent, provided
 * all three flags are set or there is no network. Subclasses supply the main intent and the
 * version and preload hooks, and may override showAd.
 */
package com.dalviria.easyandroid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaGoodsShare;
import cn.drabevex.android.preload.PreloadLoader;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.screen.ScreenHelper;
import com.dalviria.easyandroid.util.res.ResourceLookup;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 开机启动页
 */
public abstract class EasySplashActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Set in onStop. The next onResume then opens the main intent at once instead of waiting for
     * the timer, so returning to a splash the user left skips the remaining checks.
     */
    private boolean stopped;
    /**
     * True only between onResume and onPause. The timer refuses to navigate while false, so a
     * backgrounded splash keeps ticking and navigates on the first tick after it is resumed.
     */
    private boolean resumed;
    /**
     * Set by the version check in both its success and its error callback, so a failure there
     * cannot hold the splash open.
     */
    private boolean versionChecked;
    /**
     * Set only inside the PreloadLoader callback in startMainFlow.
     */
    private boolean preloadReady;
    /**
     * Set only inside the success consumer passed to UserApi.tokenLogin.
     */
    private boolean userReady;
    /**
     * Incremented on the io thread once per timer tick, so after the third tick it is 3.
     */
    protected int elapsedSeconds;
    /**
     * The tick value must reach this before navigation. With the default 2, the earliest exit is
     * on the second tick, about two seconds after startMainFlow.
     */
    protected int minSeconds = 2;
    /**
     * Kept so that onDestroy and the timer's own callbacks can stop the repeating loop.
     */
    private Disposable timerDisposable;

    @Override
    protected void initSplash() {
        // On API 19 and above, the ad area is pushed down by the status bar height so it starts
        // below the status bar, which the next two calls make transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.splash_ad_layout).getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + ScreenHelper.getStatusBarHeight(this), params.rightMargin, params.bottomMargin);
        }
        ScreenHelper.setStatusBarColor(EasySplashActivity.this, Color.TRANSPARENT, 0);
        ScreenHelper.setTranslucent(EasySplashActivity.this, 0, null);
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning before setContentView skips inflating the splash layout for an activity that
        // is about to finish.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front instead of being newly created
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }

        setContentView(R.layout.splash_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the repeat loop keeps sleeping and emitting on the io scheduler after the
        // activity is gone.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        // Checked before resumed is set, so a splash coming back from the stopped state goes
        // straight to the main screen.
        if (stopped) {
            startActivity(this.createMainIntent());
            finish();
        }
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Left empty so the back key cannot leave the splash while startup work is still running.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void requestPermissions() {
        // The permission list is a semicolon-separated preference. It defaults to the two external
        // storage permissions, which this split turns into a two-element array.
        String[] permissions = SharedPrefs.getString2(this, "app_required_permission", "android.permission.READ_EXTERNAL_STORAGE;android.permission.WRITE_EXTERNAL_STORAGE").split(";");
        // A denial and a needed rationale both show the rationale dialog, whose positive button
        // calls this method again. The request repeats until the permissions are granted or the
        // user cancels, which finishes the activity.
        EasyPermission.with(this).permissions(permissions)
                .setRationaleCallback(new EasyPermission.RationaleCallback() {
                    @Override
                    public void onRationaleRequired(int requestCode, List<String> deniedPermissions) {
                        showPermissionRationaleDialog();
                    }

                    @Override
                    public void onSettingsRequired(int requestCode, List<String> deniedPermissions) {
                        showPermissionSettingsDialog();
                    }
                })
                .request(new EasyPermission.PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
                        showPermissionRationaleDialog();
                    }

                    @Override
                    public void onPermissionGranted(int requestCode, List<String> deniedPermissions) {
                        // This is the only path shown that starts the main flow, so nothing below
                        // runs until the permissions are granted.
                        startMainFlow();
                    }
                });
    }

    public void startMainFlow() {
        //显示splash和logo
        loadSplashLogo();
        loadSplashImage();
        //恢复toolkey
        if (!TextUtils.isEmpty(AliMamaGoodsShare.getToolKey(EasySplashActivity.this))) {
            EasyHttpCookie.setCookie(this, AppConfig.getServerUrl(this), "toolKey", AliMamaGoodsShare.getToolKey(EasySplashActivity.this));
        }
        //记录启动次数
        SharedPrefs.putInt(this, "app_open_times", SharedPrefs.getInt(this, "app_open_times", 0) + 1);
        //设置定时，最小延时，不影响初始化过程
        timerDisposable = Observable.defer(new Supplier<ObservableSource<? extends Integer>>() {
            @Override
            public ObservableSource<? extends Integer> get() throws Throwable {
                Thread.sleep(1000);
                return Observable.just(++elapsedSeconds);
            }
        }).subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer seconds) throws Throwable {
                        //保证时间必须大于预设的最小值，如果有网络需要所有逻辑完成
                        //resumed表示当前处于前台，如果不在可见状态，恢复后再跳转
                        if (seconds >= minSeconds && resumed
                                && (((versionChecked && userReady && preloadReady) || !NetworkUtils.isNetworkConnected(EasySplashActivity.this))
                                && !ActivityUtils.isActivityFinished(EasySplashActivity.this))) {
                            // CLEAR_TOP is added so an existing instance of the main activity in
                            // the task is reused, with activities above it cleared.
                            startActivity(createMainIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                            // Disposing after navigation stops later ticks from starting the main
                            // intent a second time.
                            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                timerDisposable.dispose();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any error in the timer, such as an interrupted sleep, still sends the
                        // user on to the main screen rather than leaving them on the splash.
                        if (!ActivityUtils.isActivityFinished(EasySplashActivity.this)) {
                            startActivity(createMainIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                timerDisposable.dispose();
                            }
                        }
                    }
                });

        //检查版本变化
        Observable.defer(new Supplier<ObservableSource<? extends Integer>>() {
            @Override
            public ObservableSource<? extends Integer> get() throws Throwable {
                // The stored value is parsed as an int. A non-numeric value throws here, which
                // goes to the error consumer and still marks the check as done.
                long lastVercode = Integer.parseInt(SharedPrefs.getString2(EasySplashActivity.this, "last_ver_code", "0"));
                long verCode = AppInfoUtils.getVersionCode(EasySplashActivity.this);
                if (lastVercode < verCode) {
                    //处理版本升级，在子类中实现
                    onVersionChanged(lastVercode, verCode);
                }
                return Observable.just(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer t) throws Throwable {
                versionChecked = true;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                versionChecked = true;
            }
        });

        //用token登录
        UserApi.tokenLogin(this, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                // The flag is set before the response is parsed, so an exception in parseResponse
                // does not stop the timer from seeing the login as finished.
                userReady = true;
                UserManager.parseResponse(EasySplashActivity.this, jsonObject, "TOKEN", false);
            }
        });

        //加载预加载信息
        PreloadLoader.loadPreloads(EasySplashActivity.this, new Consumer<ListResult<Preload>>() {
            @Override
            public void accept(ListResult<Preload> preloadListResult) throws Throwable {
                // Logo and image are loaded again here so they reflect the preferences as they
                // stand after loading. Then the ad layout or the splash image is shown, never
                // both.
                preloadReady = true;
                loadSplashLogo();
                if (AppConfig.shouldShowAd(EasySplashActivity.this)) {
                    ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, true);
                    ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_image, false);
                    showAd();
                } else {
                    ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, false);
                    ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_image, true);
                    loadSplashImage();
                }
                // The subclass hook runs last, after the visible layout has been chosen.
                onPreloadComplete(preloadListResult);
            }
        });
    }


    /**
     * A stored URL under the channel-specific key "splash_image_" plus the UMENG_CHANNEL meta
     * value wins over the generic key. A network URL is loaded and made clickable. With no stored
     * value, a bundled drawable named splash_image is used and is not clickable. Any other case,
     * including a non-empty value that is not a network URL, clears the view.
     */
    public void loadSplashImage() {
        ImageView splashImageView = ViewBinder.findView(this, R.id.splash_image);
        if (splashImageView != null) {
            String splash = SharedPrefs.getString2(this, "splash_image", "");
            String channelSplash = SharedPrefs.getString2(this, "splash_image_" + AppInfoUtils.getMetaString(this, "UMENG_CHANNEL"), "");
            if (!TextUtils.isEmpty(channelSplash)) {
                splash = channelSplash;
            }
            if (!TextUtils.isEmpty(splash) && URLUtil.isNetworkUrl(splash)) {
                splashImageView.setOnClickListener(this);
                ImageLoader.with(this).load(splash).circleCrop().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the image loader still put the drawable into the
                        // view; the mask is hidden only once an image is ready, and stays if
                        // loading fails.
                        ScreenHelper.hideSplashMask(EasySplashActivity.this);
                        return false;
                    }
                }).loadInto(splashImageView);
            } else if(TextUtils.isEmpty(splash) && ResourceLookup.drawableId(this, "splash_image") > 0) {
                splashImageView.setOnClickListener(null);
                ImageLoader.with(this).load(ResourceLookup.drawableId(this, "splash_image")).circleCrop().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ScreenHelper.hideSplashMask(EasySplashActivity.this);
                        return false;
                    }
                }).loadInto(splashImageView);
            } else {
                splashImageView.setOnClickListener(null);
                splashImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Uses the same channel-over-generic lookup as loadSplashImage. A logo is shown from a network
     * URL or from a drawable named splash_logo. Otherwise the view is hidden with GONE and
     * cleared, and transitions are disabled so the logo appears without fading.
     */
    public void loadSplashLogo() {
        ImageView splashLogoView = ViewBinder.findView(this, R.id.splash_logo);
        if (splashLogoView != null) {
            String logo = SharedPrefs.getString2(this, "splash_logo", "");
            String channelLogo = SharedPrefs.getString2(this, "splash_logo_" + AppInfoUtils.getMetaString(this, "UMENG_CHANNEL"), "");
            if (!TextUtils.isEmpty(channelLogo)) {
                logo = channelLogo;
            }
            if (!TextUtils.isEmpty(logo) && URLUtil.isNetworkUrl(logo)) {
                splashLogoView.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(logo).disableTransition().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ScreenHelper.hideSplashMask(EasySplashActivity.this);
                        return false;
                    }
                }).loadInto(splashLogoView);
            } else if(TextUtils.isEmpty(logo) && ResourceLookup.drawableId(this, "splash_logo") > 0) {
                splashLogoView.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(ResourceLookup.drawableId(this, "splash_logo")).disableTransition().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ScreenHelper.hideSplashMask(EasySplashActivity.this);
                        return false;
                    }
                }).loadInto(splashLogoView);
            } else {
                splashLogoView.setVisibility(View.GONE);
                splashLogoView.setImageDrawable(null);
            }
        }
    }

    /**
     * Called on an io thread with the parsed stored code and the current version code, only when
     * the stored code is lower.
     */
    public abstract void onVersionChanged(long oldVer, long verCode);

    /**
     * Receives the preload result after the splash layout has been switched between the ad and the
     * image.
     */
    public abstract void onPreloadComplete(ListResult<Preload> mPreloads);

    /**
     * Used by onResume, by both timer callbacks and by splash image clicks. It must return a new
     * intent each time, since callers add flags and extras to it.
     */
    public abstract Intent createMainIntent();

    /**
     * Empty by default; the ad layout is still made visible when AppConfig says to show an ad, so
     * subclasses fill it here.
     */
    public void showAd() {

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. The positive button opens the app
     * settings screen, and cancel finishes the splash, which then never reaches the main flow.
     */
    public void showPermissionSettingsDialog() {
        EasyAlertDialogFragment.newInstance()
                .setTitleId(R.string.easypermission_settings_dialog_title)
                .setContentResId(R.string.easypermission_settings_dialog_message)
                .setCancelableFlag(false)
                .setPositiveButtonId(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        EasyPermission.openAppSettings(EasySplashActivity.this, EasyPermission.DEFAULT_REQUEST_CODE);
                    }
                })
                .setNegativeButtonId(android.R.string.cancel, new EasyAlertDialogFragment.ClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                })
                .showSafely(this);
    }

    /**
     * The positive button calls requestPermissions again, restarting the request; cancel finishes
     * the splash.
     */
    public void showPermissionRationaleDialog() {
        EasyAlertDialogFragment.newInstance()
                .setTitleId(R.string.easypermission_rationale_dialog_title)
                .setContentResId(R.string.easypermission_rationale_dialog_message)
                .setCancelableFlag(false)
                .setPositiveButtonId(R.string.easypermission_rationale_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        requestPermissions();
                    }
                })
                .setNegativeButtonId(android.R.string.cancel, new EasyAlertDialogFragment.ClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                })
                .showSafely(this);
    }

    /**
     * The click listener is attached only when the splash image came from a network URL, so
     * bundled images never reach this method.
     */
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so the main intent is not started twice.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.splash_image) {
            // Both splash_type and splash_action must be non-empty. Otherwise the tap is ignored
            // and the timer handles navigation. When they are set, title, type, action and args
            // are passed as extras for the main screen to act on.
            if (!TextUtils.isEmpty(SharedPrefs.getString2(EasySplashActivity.this, "splash_type", ""))
                    && !TextUtils.isEmpty(SharedPrefs.getString2(EasySplashActivity.this, "splash_action", ""))) {
                startActivity(createMainIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("splash_title", SharedPrefs.getString2(EasySplashActivity.this, "splash_title", ""))
                        .putExtra("splash_type", SharedPrefs.getString2(EasySplashActivity.this, "splash_type", ""))
                        .putExtra("splash_action", SharedPrefs.getString2(EasySplashActivity.this, "splash_action", ""))
                        .putExtra("splash_args", SharedPrefs.getString2(EasySplashActivity.this, "splash_args", "")));
                finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
            }
        }
    }
}
