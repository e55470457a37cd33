/*
 * Holds the current location in static fields, so every instance shares one position and one
 * listener list. setPosition, setBDLocation and setLocation overwrite both coordinates, then call
 * each waiting listener once and drop it. Readers get copies, GeoPoints or distances to a shop,
 * and hasLoadedPosition tells whether a fix has arrived yet.
 */
package com.torrizo.preferential.utils;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.GeoPoint;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Shop;

import java.util.Iterator;
import java.util.Vector;

public class PositionProvider {

	/**
	 * Sentinel for an unset coordinate; a real latitude or longitude of exactly -1 is also read as
	 * not loaded.
	 */
	public static final double INITAL_VALUE = -1;
	private static double lat = INITAL_VALUE;
	private static double lng = INITAL_VALUE;

	private static Vector<PositionListener> mListeners = new Vector<PositionListener>();

	public void setPosition(Position pos) {

		lat = pos.lat;
		lng = pos.lng;

		notifyAndRemoveAllListeners();
	}

	/**
	 * Copies the stored coordinates into the caller's Position and returns true; when no fix has
	 * arrived, it leaves the Position untouched and returns false.
	 */
	public boolean inflateCurPosition(Position pos) {

		boolean hasInflatedPosition = false;

		if (lat != INITAL_VALUE && lng != INITAL_VALUE) {

			pos.lat = lat;
			pos.lng = lng;
			hasInflatedPosition = true;
		}

		return hasInflatedPosition;
	}

	public Position getPosition() {

		if (hasLoadedPosition()) {

			Position loadedPos = new Position();
			loadedPos.lat = lat;
			loadedPos.lng = lng;

			return loadedPos;

		} else {
			return null;
		}
	}

	public GeoPoint getGeoPoint() {

		if (hasLoadedPosition()) {

			Position pos = getPosition();
			return MapUtils.convertToGeoPoint(pos);
		} else {
			return null;
		}
	}

	public static Position getFakePosition() {
		Position pos = new Position();
		pos.lat = 30.313126;
		pos.lng = 120.121636;

		return pos;
	}

	public static Position getMapFakePosition() {
		Position pos = new Position();
		pos.lat = 30.285858;
		pos.lng = 120.126307;

		return pos;
	}

	public boolean hasLoadedPosition() {
		return !((lat == INITAL_VALUE) || (lng == INITAL_VALUE));
	}

	/**
	 * The result of inflateCurPosition is not checked, so without a fix pos keeps whatever new
	 * Position() holds.
	 */
	public int getDistanceToShop(Shop shop) {

		Position pos = new Position();
		inflateCurPosition(pos);

		return (int) PositionUtils.calcDistance(pos, shop.pos);
	}

	public String getReadableDistance(Shop shop) {

		Position pos = new Position();
		inflateCurPosition(pos);

		int distance = (int) PositionUtils.calcDistance(pos, shop.pos);

		// Below 1000 the whole number is shown; above that it is rounded to one decimal: 1234
		// gives 12.34, then (int) 12.84 = 12, so 1.2 km, and 1250 gives 1.3 km.
		if (distance < 1000) {
			
			return distance + " m";
		} else {
			
			float f = distance / 100.0f;
			f = (int) (f + 0.5) / 10.0f;

			return f + " km";
		}
	}

	public void setBDLocation(BDLocation location) {
		lat = location.getLatitude();
		lng = location.getLongitude();

		notifyAndRemoveAllListeners();
	}

	public void setLocation(Location location) {

		lat = location.getLatitude();
		lng = location.getLongitude();

		notifyAndRemoveAllListeners();
	}

	private void notifyAndRemoveAllListeners() {

		// A copy is walked, so a listener may register again from onPositionUpdated.
		Iterator<PositionListener> iter = new Vector<PositionListener>(mListeners).iterator();
		// Each listener is called once and then removed, so a caller that wants a later update
		// must register again.
		while (iter.hasNext()) {

			PositionListener listener = iter.next();
			listener.onPositionUpdated();
			mListeners.remove(listener);
		}
	}

	public void setPositionListener(PositionListener listener) {
		mListeners.add(listener);
	}

	public interface PositionListener {
		void onPositionUpdated();
	}
}
