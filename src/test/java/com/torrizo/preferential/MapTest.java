/*
 * Robolectric tests of the two map screens. The main map loads shops around its centre, filters
 * them by type, opens a shop from a marker popup and reloads around a new centre, while the detail
 * map shows one shop at a given position. The main map's view is read through the static
 * MainMapActivity.mMapView, and overlay 0 is taken to hold the shop markers.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.utils.MapUtils;
import com.torrizo.preferential.utils.PositionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    private static ItemizedOverlay<?> shops(MapView map) {
        return (ItemizedOverlay<?>) map.getOverlays().get(0);
    }

    // Shops around the map centre, the type menu, and a marker's popup opening the shop.
    @Test
    public void shopsOnTheMap() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        final MainMapActivity activity = Robolectric.buildActivity(MainMapActivity.class,
                new Intent("com.torrizo.preferential.VIEW_MAP")).setup().get();
        // Two overlays mark the end of the first load, and it is expected to bring ten shop
        // markers.
        waitFor(() -> MainMapActivity.mMapView.getOverlays().size() == 2);
        final MapView map = MainMapActivity.mMapView;
        assertEquals(10, shops(map).size());
        // The type menu arrives on its own task, after the first shops.
        waitFor(() -> ((ArrayAdapter<?>) ReflectionHelpers.getField(activity, "mMenuAdapter"))
                .getCount() > 0);

        TextView food = new TextView(activity);
        food.setText("美食");
        // The item click is called directly with a made-up row view; the type title then shows
        // that view's text, and six markers remain.
        activity.onItemClick(null, food, 1, 1);
        waitFor(() -> shops(map).size() == 6);
        assertEquals("美食", ((TextView) activity.findViewById(R.id.type_name)).getText().toString());

        GeoPoint point = shops(map).getItem(0).getPoint();
        Point p = map.getProjection().toPixels(point, null);
        // An up event 2 px above the first marker's pixel position opens that marker's popup.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
        final View popup = activity.findViewById(R.id.map_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup keeps its shop as its tag, and that shop's position converts to the tapped
        // marker's point.
        Shop shop = (Shop) popup.getTag();
        assertEquals(point, MapUtils.convertToGeoPoint(shop.pos));
        popup.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.VIEW_SHOP_DETAIL", intent.getAction());
        assertEquals(shop.id, intent.getStringExtra("shop_id"));

        activity.findViewById(R.id.location).performClick();
        // The location button centres the map on PositionProvider's point.
        assertEquals(new PositionProvider().getGeoPoint(), map.getMapCenter());
        activity.findViewById(R.id.search_here).performClick();
        waitFor(() -> popup.getVisibility() == View.GONE);
        // Searching at the centre hides the popup and reloads, keeping six markers as after the
        // type choice.
        assertEquals(6, shops(map).size());
    }

    // One shop on a map, with its type's marker at its position.
    @Test
    public void shopOnAMap() throws Exception {
        Position pos = new Position();
        pos.lat = 30.2746;
        pos.lng = 120.1554;
        Intent intent = new Intent("com.torrizo.preferential.VIEW_DETAIL_MAP");
        intent.putExtra("title", "外婆家");
        intent.putExtra("type_id", 10);
        intent.putExtra("position", pos);
        DetailMapActivity activity = Robolectric.buildActivity(DetailMapActivity.class, intent)
                .setup().get();
        MapView map = (MapView) activity.findViewById(R.id.map);
        assertEquals("外婆家", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The map is centred on the given position, with one marker exactly there.
        assertEquals(MapUtils.convertToGeoPoint(pos), map.getMapCenter());
        assertEquals(1, shops(map).size());
        assertEquals(MapUtils.convertToGeoPoint(pos), shops(map).getItem(0).getPoint());
    }
}
