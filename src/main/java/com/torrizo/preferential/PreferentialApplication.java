/*
 * Sets up process-wide state once at launch. It keeps itself in mInstance, copies channel and
 * version strings into AppConfig, stores screen size and density in static fields, registers with
 * Weixin, and passes a generated device id to CommonMethod. It also starts a Baidu LocationClient
 * that feeds a PositionProvider and builds the shared ImageManager. Other classes read these
 * statics and getImageLoader(), which hold real values only after onCreate has run; until then the
 * screen size defaults to 480x800. MyGeneralListener reports map SDK network and permission errors
 * through mInstance.
 */
package com.torrizo.preferential;

import android.app.Application;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrizo.preferential.data.AppConfig;
import com.torrizo.preferential.utils.CommonMethod;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.PositionUtils;
import com.torrizo.preferential.utils.UUIDUtils;

public class PreferentialApplication extends Application {

    static PreferentialApplication mInstance;
    public static int SCREEN_WIDTH = 480;
    public static int SCREEN_HEIGHT = 800;
    /**
     * Zero until initScreenParams runs.
     */
    public static float DENSITY;

    /**
     * Destroyed and cleared in onTerminate when non-null.
     */
    public BMapManager mBMapMan = null;

    /**
     * Set to false by MyGeneralListener when the permission error code is 300.
     */
    public boolean m_bKeyRight = true;

    public LocationClient mLocationClient = null;

    private PositionProvider mPositionProvider;
    /**
     * Null fixes are ignored; others replace the location held by mPositionProvider.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if(location != null) {
                mPositionProvider.setLocation(location);
            }
        }
    };

    private IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Created before initLocation, because the registered listener writes into it as soon as
        // fixes arrive.
        mPositionProvider = new PositionProvider();

        initConfig();
        initScreenParams();
        initWeixin();
        initSn();
        initLocation();
        normalImageManagerSettings();
    }

    private void initConfig() {
        Resources res = getResources();
        AppConfig.channelName = res.getString(R.string.channel_name);
        AppConfig.versionName = res.getString(R.string.version_name);
    }
    
    private static ImageManager imageManager;
	private void normalImageManagerSettings() {
		// Stored in a static field with an LRU bitmap cache so getImageLoader can hand the same
		// instance to every screen; it is null before onCreate.
		imageManager = new ImageManager(this,
				new LoaderSettings.SettingsBuilder().withCacheManager(
						new LruBitmapCache(this)).build(this));
	}

    private void initScreenParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        DENSITY = dm.density;
    }

    private void initWeixin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        // Stops the location updates started in initLocation.
        mLocationClient.stop();

        super.onTerminate();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mPositionProvider.setBDLocation(location);
            }
        });
        // The location options are applied before start so the first request already uses them.
        PositionUtils.setLocationOption(mLocationClient);
        mLocationClient.start();
    }

    private void initSn() {
        CommonMethod.initSn(UUIDUtils.generate(this));
    }

    // 常用事件监听，用来处理通常的网络错误，授权验证错误等
    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
            // The listener is static and has no context of its own, so it relies on mInstance,
            // which onCreate sets.
            Toast.makeText(mInstance.getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onGetPermissionState(int iError) {
            Log.d("MyGeneralListener", "onGetPermissionState error is "
                    + iError);
            // Only code 300 is handled beyond logging: it shows a toast and marks the key as
            // wrong.
            if (iError == 300) {
                // 授权Key错误：
                Toast.makeText(
                        mInstance.getApplicationContext(),
                        "请在PreferentialApplication.java文" +
                                "件输入正确的授权Key！", Toast.LENGTH_LONG).show();
                mInstance.m_bKeyRight = false;
            }
        }
    }

    public static ImageManager getImageLoader() {
        return imageManager;
    }

}
