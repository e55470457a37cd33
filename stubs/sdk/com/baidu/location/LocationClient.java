/*
 * Stand-in for the Baidu location SDK (not served here). The stand-in device reports one fix after
 * start(), on the main thread, read from the system property stub.location ("lat,lng").
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /**
     * Where the stand-in device is when stub.location is not set: among the stand-in server's shops.
     */
    public static final String DEFAULT_LOCATION = "30.2741,120.1551";

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    /**
     * The context is ignored in this stub, while the SDK's client needs it to bind its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    /**
     * The stand-in device takes every option; its fix comes from stub.location.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
                BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
