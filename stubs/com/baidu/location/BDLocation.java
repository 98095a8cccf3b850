package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix: the latitude and longitude an Android location provider gave. */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(android.location.Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
