/*
 * Stand-in for the Baidu map SDK (not served here): a plain replacement with only the members the
 * app calls, so that the map screens run without the real map engine.
 */
package com.baidu.mapapi;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoom) {
        mMapView.mZoom = zoom;
        mMapView.requestLayout();
        mMapView.invalidate();
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        mMapView.mCenter = point;
        mMapView.requestLayout();
        mMapView.invalidate();
    }

    /**
     * The stand-in has no animation: the centre moves at once.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
