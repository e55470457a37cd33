/*
 * Stand-in for the Baidu map SDK (not served here): a plain replacement with only the members the
 * app calls, so that the map screens run without the real map engine.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    public boolean initMapActivity(BMapManager manager) {
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}
