/*
 * Stand-in for the Baidu location SDK (not served here). The stand-in device reports one fix after
 * start(), on the main thread, read from the system property stub.location ("lat,lng").
 */
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;

    public BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
