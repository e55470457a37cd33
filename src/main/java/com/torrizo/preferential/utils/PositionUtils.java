/*
 * Measures the haversine distance between two Positions and sets the options for a Baidu
 * LocationClient.
 */
package com.torrizo.preferential.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torrizo.preferential.data.model.Position;

public class PositionUtils {
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Great-circle distance in metres.
	 */
	public static double calcDistance(Position from, Position to) {
		double lat1 = Math.toRadians(from.lat);
		double lat2 = Math.toRadians(to.lat);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.lng - from.lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// a is the haversine term, and the result is the arc length on a sphere of this radius.
		// For example, two points on the equator one degree of longitude apart come out at about
		// 111.3 km.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	public static void setLocationOption(LocationClient client) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		client.setLocOption(option);
	}
}
