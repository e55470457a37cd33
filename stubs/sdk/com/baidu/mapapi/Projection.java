/*
 * Stand-in for the Baidu map SDK (not served here): a plain replacement with only the members the
 * app calls, so that the map screens run without the real map engine.
 */
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * A plain linear projection around the map's centre: 2^(20 - zoom) microdegrees a pixel.
 */
public class Projection {
    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    private int scale() {
        return 1 << Math.max(0, 20 - mMapView.mZoom);
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint c = mMapView.mCenter;
        out.x = mMapView.getWidth() / 2 + (point.getLongitudeE6() - c.getLongitudeE6()) / scale();
        out.y = mMapView.getHeight() / 2 - (point.getLatitudeE6() - c.getLatitudeE6()) / scale();
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = mMapView.mCenter;
        return new GeoPoint(c.getLatitudeE6() - (y - mMapView.getHeight() / 2) * scale(),
                c.getLongitudeE6() + (x - mMapView.getWidth() / 2) * scale());
    }
}
