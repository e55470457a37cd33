/*
 * Converts between Position, the location library's fix and map GeoPoints, and picks a map marker
 * drawable for a category code.
 */
package com.torrizo.preferential.utils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.GeoPoint;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Position;

public class MapUtils {

	public static GeoPoint convertToGeoPoint(Position pos) {
		return pos == null ? null : new GeoPoint(convertToE6(pos.lat),
				convertToE6(pos.lng));
	}

	public static GeoPoint convertToGeoPoint(BDLocation location) {
		Position pos = new Position();
		pos.lat = location.getLatitude();
		pos.lng = location.getLongitude();
		return convertToGeoPoint(pos);
	}

	/**
	 * Scales degrees to whole micro-degrees, truncating toward zero: 30.313126 gives 30313126.
	 */
	private static int convertToE6(double d) {
		return (int) (d * 1E6);
	}

	/**
	 * Codes 10, 20, 30, 50 and 60 each pick their own drawable; any other code, such as 40, falls
	 * back to the other drawable.
	 */
	public static int getPointerRes(int cate) {
		int res;
		switch (cate) {
		case 30:
			res = R.drawable.recreation;
			break;
		case 50:
			res = R.drawable.beauty;
			break;
		case 10:
			res = R.drawable.food;
			break;
		case 20:
			res = R.drawable.shopping;
			break;

		case 60:
			res = R.drawable.hotel;
			break;
		default:
			res = R.drawable.other;
			break;
		}
		return res;
	}

	/**
	 * Reverses convertToE6: 30285858 becomes 30.285858.
	 */
	private static double convertToPos(int e6) {
		return e6 / 1E6;
	}

	public static Position convertToPosition(GeoPoint point) {
		Position pos = new Position();
		pos.lat = convertToPos(point.getLatitudeE6());
		pos.lng = convertToPos(point.getLongitudeE6());

		return pos;
	}
}
