/*
 * Supplies device facts for the network layer from one shared instance. The device id is whatever
 * setDeviceId stored, and brand, screen size and position are read from the platform on each call.
 * Position comes from the newest last-known fix among the enabled providers, with 0 returned when
 * none is available.
 */
package com.cyvenex.mobile.common.appinfo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cyvenex.mobile.framework.HoHoApplication;

/**
 * Device facts the network layer sends along: the device id (the RPC "did" header), brand,
 * screen size and last known position.
 */
public class ConnectionManager2 {

    private static final ConnectionManager2 INSTANCE = new ConnectionManager2();

    /**
     * Null until setDeviceId is called; volatile so a value set on one thread is seen by others.
     */
    private volatile String deviceId;

    private ConnectionManager2() {
    }

    public static ConnectionManager2 getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The device id stands for the unique device tag.
     */
    public String getUtdid() {
        // Returns the same value as getDeviceId().
        return deviceId;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public double getLastLongitude() {
        Location location = getLastLocation();
        // Gives 0 when there is no fix. Longitude and latitude each query anew, so two calls in a
        // row can read different fixes.
        return location == null ? 0 : location.getLongitude();
    }

    public double getLastLatitude() {
        Location location = getLastLocation();
        return location == null ? 0 : location.getLatitude();
    }

    private DisplayMetrics getDisplayMetrics() {
        // Depends on HoHoApplication.appContext having been set.
        return HoHoApplication.appContext.getResources().getDisplayMetrics();
    }

    /**
     * The newest fix any provider holds; null without a fix or without the location permission.
     */
    private Location getLastLocation() {
        Location best = null;
        try {
            LocationManager locationManager = (LocationManager) HoHoApplication.appContext
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            // Only enabled providers are listed.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest getTime(); on a tie, the earlier provider's fix
                // stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission returns null, even if some providers were already
            // read.
            return null;
        }
        return best;
    }
}
