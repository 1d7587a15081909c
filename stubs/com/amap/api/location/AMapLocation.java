// Stand-in for AMap's AMapLocation: a platform Location with the city name.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
