/*
 * Holds a point as two doubles. It travels between screens as a Parcelable and to the server as a
 * JSON object with "lat" and "lng" keys. writeToParcel and CREATOR must keep the same order,
 * latitude then longitude, or a position comes back with the two values swapped.
 */
package com.torrizo.preferential.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A latitude and longitude in degrees.
 */
public class Position implements Parcelable {

	public double lat;
	public double lng;

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("lat", lat);
		jo.put("lng", lng);
		return jo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Position)) return false;
		Position other = (Position) o;
		// Compares both coordinates exactly with ==, with no tolerance for rounding.
		return lat == other.lat && lng == other.lng;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(lat).hashCode() * 31 + Double.valueOf(lng).hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
		@Override
		public Position createFromParcel(Parcel source) {
			Position pos = new Position();
			pos.lat = source.readDouble();
			pos.lng = source.readDouble();
			return pos;
		}

		@Override
		public Position[] newArray(int size) {
			return new Position[size];
		}
	};
}
