/*
 * Starts navigation to a latitude and longitude in an installed map app by firing an ACTION_VIEW
 * intent with that app's URI scheme. navigate checks installed apps in a fixed order and hands off
 * to the matching navigateX method. Each of these maps the shared navigationType code (0 drive, 1
 * transit, 2 walk, 3 bike, as the per-app strings show) into its own parameter.
 */
package com.dalviria.easyandroid.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.ToastUtils;

public class MapNavigationUtils {


    public static void navigateAmap(final Context context, final String address, final double lat, final double lon, int navigationType) {
        // navigationType is passed straight through as the t parameter, and the address is put
        // into the URI as given.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("amapuri://route/plan/?dname=" + address + "&dlat=" + lat + "&dlon=" + lon + "&t=" + navigationType)));
    }

    public static void navigateBaidu(final Context context, final String address, final double lat, final double lon, int navigationType) {
        String navigationTypeString = "mode=";
        // Values outside 0 to 3 leave the parameter as a bare "mode=".
        if (navigationType == 0) {
            navigationTypeString = navigationTypeString + "driving";
        }
        if (navigationType == 1) {
            navigationTypeString = navigationTypeString + "transit";
        }
        if (navigationType == 2) {
            navigationTypeString = navigationTypeString + "walking";
        }
        if (navigationType == 3) {
            navigationTypeString = navigationTypeString + "riding";
        }
        // Coordinates are converted with gcjToBd before use, and only the converted pair is sent;
        // the address is not part of this URI.
        double[] latLon = gcjToBd(lat, lon);
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/direction?destination=" + latLon[0] + "," + latLon[1] + "&" + navigationTypeString)));
    }

    public static void navigateGoogle(final Context context, final String address, final double lat, final double lon, int navigationType) {
        String navigationTypeString = "mode=";
        // There is no branch for 1, so transit and any value other than 0, 2 and 3 send an empty
        // "mode=".
        if (navigationType == 0) {
            navigationTypeString = navigationTypeString + "d";
        }
        if (navigationType == 2) {
            navigationTypeString = navigationTypeString + "w";
        }
        if (navigationType == 3) {
            navigationTypeString = navigationTypeString + "b";
        }
        context.startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + lat + "," + lon + "&" + navigationTypeString))
        );
    }

    public static void navigate(final Context context, final String address, final double lat, final double lon, int navigationType) {
        try {
            // The first installed app in the order com.google.android.apps.maps,
            // com.autonavi.minimap, com.tencent.map, com.baidu.BaiduMap is used; any exception,
            // for example from startActivity, is swallowed.
            if (PackageUtils.hasLaunchIntent(context, "com.google.android.apps.maps")) {
                navigateGoogle(context, address, lat, lon, navigationType);
            } else if (PackageUtils.hasLaunchIntent(context, "com.autonavi.minimap")) {
                navigateAmap(context, address, lat, lon, navigationType);
            } else if (PackageUtils.hasLaunchIntent(context, "com.tencent.map")) {
                navigateQq(context, address, lat, lon, navigationType);
            } else if (PackageUtils.hasLaunchIntent(context, "com.baidu.BaiduMap")) {
                navigateBaidu(context, address, lat, lon, navigationType);
            } else {
                // Shown only when none of the four packages has a launch intent.
                ToastUtils.show(context, R.string.tips_no_map_app);
            }
        } catch (Exception e) {
        }
    }

    public static void navigateQq(final Context context, final String address, final double lat, final double lon, int navigationType) {
        String navigationTypeString = "type=";
        if (navigationType == 0) {
            navigationTypeString = navigationTypeString + "drive";
        }
        if (navigationType == 1) {
            navigationTypeString = navigationTypeString + "bus";
        }
        if (navigationType == 2) {
            navigationTypeString = navigationTypeString + "walk";
        }
        if (navigationType == 3) {
            navigationTypeString = navigationTypeString + "bike";
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?to=" + address + "&tocoord=" + lat + "," + lon + "&" + navigationTypeString)));
    }

    /**
     * 将经纬度坐标转换为百度的经纬度坐标系
     *
     * @param lat 纬度
     * @param lon 经度
     * @return 转换后的 {纬度, 经度}
     */
    private static double[] gcjToBd(double lat, double lon) {
        // x is longitude and y is latitude, and the result is stored as {lat, lon}. Example: (0,
        // 0) gives z = 0 and theta = 0.000003, so the result is lat 0.006 and lon 0.0065, the two
        // fixed offsets.
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double[] results = new double[2];
        results[1] = z * Math.cos(theta) + 0.0065;
        results[0] = z * Math.sin(theta) + 0.006;
        return results;
    }


}
