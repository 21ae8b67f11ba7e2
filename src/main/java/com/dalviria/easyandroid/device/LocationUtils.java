/*
 * Reads and subscribes to device location through LocationManager's GPS and network providers. The
 * sync getters return the provider's last known fix, while the request methods register a
 * LocationListener and at once replay the cached fix into it; callers undo a registration with
 * removeLocationUpdates and the same listener. Both selection methods prefer GPS when it is
 * enabled and fall back to the network provider, and each permission-bound access first asks
 * EasyPermission.hasPermissions about coarse and fine location.
 */
package com.dalviria.easyandroid.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalviria.easyandroid.easypermission.EasyPermission;

public class LocationUtils {


    public static void removeLocationUpdates(final Context context, LocationListener locationListener) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Stops every update registered for this listener, whichever provider it was registered
        // on.
        locationManager.removeUpdates(locationListener);
    }

    /// ---------- 同步获取位置--
    @SuppressLint("MissingPermission")
    public static Location getBestLocation(final Context context) {
        // Only the enabled state picks the provider: if GPS is enabled but has no cached fix, this
        // returns null without trying the network provider.
        if (isGpsEnabled(context)) {
            return getLastGpsLocation(context);
        } else if (isNetworkEnabled(context)) {
            return getLastNetworkLocation(context);
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static Location getLastNetworkLocation(final Context context) {
        if (EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns a cached fix, which may be old, or null if the provider
            // has none; it does not start a new lookup.
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return null;
    }

    public static boolean isGpsEnabled(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Reports whether the user has the provider switched on; it says nothing about permission
        // or a current fix.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(final Context context) {
        return isGpsEnabled(context) || isNetworkEnabled(context);
    }

    public static boolean isNetworkEnabled(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openLocationSettings(final Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context such as an Application or Service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("MissingPermission")
    public static Location getLastGpsLocation(final Context context) {
        if (EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return null;
    }

    // ---------- 异步获取位置---

    @SuppressLint("MissingPermission")
    public static void requestNetworkUpdates(final Context context, long minTime, float minDistance, LocationListener locationListener) {
        if (EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // minTime is in milliseconds and minDistance in metres, as LocationManager defines
            // them.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
            Location lastSaveLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Replaying the cached fix gives the listener a value at once instead of waiting for
            // the first update; a null listener skips this step.
            if (lastSaveLocation != null && locationListener != null) {
                locationListener.onLocationChanged(lastSaveLocation);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(final Context context, long minTime, float minDistance, LocationListener locationListener) {
        // Registers with one provider only; when neither is enabled nothing is registered and the
        // listener is never called.
        if (isGpsEnabled(context)) {
            requestGpsUpdates(context, minTime, minDistance, locationListener);
        } else if (isNetworkEnabled(context)) {
            requestNetworkUpdates(context, minTime, minDistance, locationListener);
        }
    }

    @SuppressLint("MissingPermission")
    public static void requestGpsUpdates(final Context context, long minTime, float minDistance, LocationListener locationListener) {
        if (EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
            // Same sequence as requestNetworkUpdates, on the GPS provider.
            Location lastSaveLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastSaveLocation != null && locationListener != null) {
                locationListener.onLocationChanged(lastSaveLocation);
            }
        }
    }


}
