/*
 * Stand-in for the Baidu map SDK (not served here): a plain replacement with only the members the
 * app calls, so that the map screens run without the real map engine.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one marker per item and finds the item whose marker is under a tap.
 */
public abstract class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final List<T> mItems = new ArrayList<T>();
    private T mFocus;

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /**
     * Puts (0, 0) of the drawable at the middle of its bottom edge.
     */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract T createItem(int i);

    public abstract int size();

    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    public final T getItem(int position) {
        return mItems.get(position);
    }

    public void setFocus(T item) {
        mFocus = item;
    }

    private Drawable markerOf(T item) {
        Drawable marker = item.getMarker() == null ? mDefaultMarker : item.getMarker();
        return boundCenterBottom(marker);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point p = new Point();
        for (T item : mItems) {
            mapView.getProjection().toPixels(item.getPoint(), p);
            Drawable marker = markerOf(item);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(point, null);
        Point p = new Point();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            projection.toPixels(mItems.get(i).getPoint(), p);
            Rect bounds = new Rect(markerOf(mItems.get(i)).getBounds());
            bounds.offset(p.x, p.y);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
