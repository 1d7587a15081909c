package com.cyvenex.mobile.common.lbs.v2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ThreadPools;

/**
 * One shared position source for the screens that look for nearby schools, cities or people. It
 * asks the platform LocationManager for updates from the providers the device has and hands each
 * fix to the listener as an AMapLocation.
 */
public class LocationManager2 {

    public static final String TIP_LOCATION_UNAVAILABLE = "Location unavailable";

    public interface LocationListener {
        default void onLocated(AMapLocation location) {
        }

        default void onLocationChanged(AMapLocation location) {
        }
    }

    private static LocationManager2 instance;

    private LocationListener listener;
    private android.location.LocationListener platformListener;

    public static synchronized LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Starts updates on every enabled provider. Without a provider or the location permission
     * nothing is reported.
     */
    public void start() {
        stop();
        Context context = AppContextUtils.getAppContext();
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : lm.getProviders(true)) {
                lm.requestLocationUpdates(provider, 0L, 0f, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            platformListener = null;
        }
    }

    public void stop() {
        if (platformListener != null) {
            LocationManager lm = (LocationManager) AppContextUtils.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(platformListener);
            }
            platformListener = null;
        }
    }

    private void deliver(final Location location) {
        if (listener == null || location == null) {
            return;
        }
        final android.location.LocationListener updates = platformListener;
        // The reverse geocoding may wait on the network, so it runs off the main thread and the fix
        // is handed to the listener on the main thread afterwards.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final AMapLocation aMapLocation = new AMapLocation(location);
                try {
                    java.util.List<android.location.Address> addresses = new android.location.Geocoder(AppContextUtils.getAppContext())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        aMapLocation.setCity(addresses.get(0).getLocality());
                    }
                } catch (Exception ignored) {
                    // No geocoder on this device: the fix is passed on without a city.
                }
                AppContextUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        LocationListener l = listener;
                        // A fix still geocoding when stop() (or a new start()) ran is dropped, as the
                        // screens that stop after their first fix expect.
                        if (l == null || updates != platformListener) {
                            return;
                        }
                        l.onLocated(aMapLocation);
                        l.onLocationChanged(aMapLocation);
                    }
                });
            }
        });
    }
}
