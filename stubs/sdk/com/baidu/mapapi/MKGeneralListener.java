/*
 * Stand-in for the Baidu map SDK (not served here): a plain replacement with only the members the
 * app calls, so that the map screens run without the real map engine.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
