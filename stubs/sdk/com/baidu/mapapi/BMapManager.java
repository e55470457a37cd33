/*
 * Stand-in for the Baidu map SDK (not served here): a plain replacement with only the members the
 * app calls, so that the map screens run without the real map engine.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    /**
     * Accepts any key; the stand-in has no key server to ask.
     */
    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
