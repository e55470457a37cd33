/*
 * Stand-in for the Baidu location SDK (not served here). The stand-in device reports one fix after
 * start(), on the main thread, read from the system property stub.location ("lat,lng").
 */
package com.baidu.location;

/**
 * Both setters keep nothing in this stub, unlike the SDK's option, which stores them for the
 * client to use.
 */
public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }
}
