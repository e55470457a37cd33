/*
 * Starts the location client as soon as it is built and turns the first fix it reports into a
 * Position. The listener stops the client on that fix and stores the position under the object's
 * lock, waking any thread blocked in getPosition, which waits until a position exists.
 */
package com.torrizo.preferential.utils;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.torrizo.preferential.data.model.Position;

public class LocationGenerator {

	private LocationClient mLocationClient;
	private Application mApplication;
	private Position mCurrenctPos;

	public LocationGenerator(Application application) {
		mApplication = application;
		mLocationClient = new LocationClient(mApplication);
		mLocationClient.registerLocationListener(new MyLocationListenner());
		PositionUtils.setLocationOption(mLocationClient);
		mLocationClient.start();
	}

	/**
	 * Blocks the caller until the first fix has arrived; if the wait is interrupted, the exception
	 * is printed, the loop ends and null is returned.
	 */
	public synchronized Position getPosition() {
		try {
			while (mCurrenctPos == null) {
				wait();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCurrenctPos;
	}

	private synchronized void setPosition(BDLocation location) {
		Position pos = new Position();
		pos.lat = location.getLatitude();
		pos.lng = location.getLongitude();
		mCurrenctPos = pos;
		notifyAll();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// only the first received location is needed
			mLocationClient.stop();
			setPosition(location);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
