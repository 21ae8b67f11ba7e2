/*
 * Opens an app-store details page for a package and lets the user pick among installed market
 * apps. When several markets exist, those listed in the shared preference
 * ignore_comment_app_markets are filtered out; if the filter leaves none, the unfiltered list is
 * used instead. The chosen market is started with startActivityForResult and MARKET_REQUEST_CODE,
 * so the EasyActivity passed in receives the result.
 */
package com.dalviria.easyandroid.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * Request code passed to startActivityForResult for each market launch made here.
     */
    public static final int MARKET_REQUEST_CODE = 10071;

    public static boolean openAppMarket(final EasyActivity context) {
        return openMarketForPackage(context, context.getPackageName());
    }

    public static boolean openMarketForPackage(final EasyActivity context, final String packageName) {
        // A finishing or destroyed activity cannot show the dialog or start the market, so the
        // call returns false.
        if (ActivityUtils.isActivityFinished(context)) {
            return false;
        }
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        final List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The stored value defaults to com.android.vending when the preference is unset.
        String ignoreMarkets = SharedPrefs.getString2(context, "ignore_comment_app_markets", "com.android.vending");
        // Filtering runs only when more than one market resolves; a single market is opened
        // directly below.
        if (resolveInfos != null && resolveInfos.size() > 1 && !TextUtils.isEmpty(ignoreMarkets)) {
            List<ResolveInfo> showedResolveInfos = new ArrayList<>();
            if (!TextUtils.isEmpty(ignoreMarkets)) {
                for (int i = 0; i < resolveInfos.size(); i++) {
                    // contains is a substring test on the whole preference string, so any package
                    // name that appears anywhere in it is dropped.
                    if (!ignoreMarkets.contains(resolveInfos.get(i).activityInfo.packageName)) {
                        showedResolveInfos.add(resolveInfos.get(i));
                    }
                }
            }
            // Example: three markets with one ignored gives a dialog of two; two markets with one
            // ignored opens the other one directly; if all are ignored, control falls through to
            // the unfiltered dialog.
            if (showedResolveInfos.size() > 1) {
                final String[] markets = new String[showedResolveInfos.size()];
                for (int i = 0; i < showedResolveInfos.size(); i++) {
                    // Labels are read from each market's ApplicationInfo in list order, so the
                    // dialog index matches the entry used in onClick.
                    markets[i] = (String) context.getPackageManager().getApplicationLabel(AppInfoUtils.getApplicationInfo(context, showedResolveInfos.get(i).activityInfo.packageName, PackageManager.GET_CONFIGURATIONS));
                }
                EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_choose_app_market)
                        .setItems(markets, new EasyAlertDialogFragment.ClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                marketIntent.setPackage(showedResolveInfos.get(which).activityInfo.packageName);
                                context.startActivityForResult(marketIntent, MARKET_REQUEST_CODE);
                            }
                        }).showSafely(context);
                // True means the dialog was shown, not that a market was opened; the launch
                // happens only when the user picks an item.
                return true;
            } else if (showedResolveInfos.size() == 1) {
                marketIntent.setPackage(showedResolveInfos.get(0).activityInfo.packageName);
                context.startActivityForResult(marketIntent, MARKET_REQUEST_CODE);
                return true;
            }
        }

        if (resolveInfos != null && resolveInfos.size() > 1) {
            final String[] markets = new String[resolveInfos.size()];
            for (int i = 0; i < resolveInfos.size(); i++) {
                markets[i] = (String) context.getPackageManager().getApplicationLabel(AppInfoUtils.getApplicationInfo(context, resolveInfos.get(i).activityInfo.packageName, PackageManager.GET_CONFIGURATIONS));
            }
            EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_choose_app_market)
                    .setItems(markets, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            marketIntent.setPackage(resolveInfos.get(which).activityInfo.packageName);
                            context.startActivityForResult(marketIntent, MARKET_REQUEST_CODE);
                        }
                    }).showSafely(context);
            return true;
        } else if (resolveInfos != null && resolveInfos.size() == 1) {
            marketIntent.setPackage(resolveInfos.get(0).activityInfo.packageName);
            context.startActivityForResult(marketIntent, MARKET_REQUEST_CODE);
            return true;
        } else {
            // No activity handles the market URI, so the user is told and false is returned.
            ToastUtils.show(context, R.string.tips_no_app_market);
            return false;
        }
    }
}
