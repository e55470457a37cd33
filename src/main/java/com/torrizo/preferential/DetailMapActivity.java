/*
 * Shows one shop as a single marker on a map. The intent extras carry a title, a parcelled
 * Position and a type id. The position becomes the map centre at zoom 17, and the type id picks
 * the marker drawable. The map manager lives on the application object and is created and
 * initialised here only if it is still null, so later map screens reuse it.
 */
package com.torrizo.preferential;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.utils.MapUtils;

/**
 * One shop on the map: a marker of its type at its position.
 */
public class DetailMapActivity extends MapActivity implements View.OnClickListener {
	public static final String TAG = "DetailMapActivity";

	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_map);
		Bundle data = getIntent().getExtras();

		((TextView) findViewById(R.id.title)).setText(data.getString("title"));
		findViewById(R.id.back).setOnClickListener(this);

		PreferentialApplication app = (PreferentialApplication) getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init("YOUR_BAIDU_MAP_KEY",
					new PreferentialApplication.MyGeneralListener());
		}
		// Runs after the manager check above, so initMapActivity is always handed a non-null
		// manager.
		super.initMapActivity(app.mBMapMan);

		Position pos = data.getParcelable("position");
		GeoPoint point = MapUtils.convertToGeoPoint(pos);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.getController().setZoom(17);
		mMapView.getController().setCenter(point);
		Drawable marker = getResources().getDrawable(
				MapUtils.getPointerRes(data.getInt("type_id")));
		mMapView.getOverlays().add(new ShopOverlay(marker, new OverlayItem(point,
				data.getString("title"), "")));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private static class ShopOverlay extends ItemizedOverlay<OverlayItem> {
		private OverlayItem mItem;

		public ShopOverlay(Drawable marker, OverlayItem item) {
			// boundCenterBottom anchors the marker's bottom centre on the point, so the tip of the
			// pointer sits on the shop.
			super(boundCenterBottom(marker));
			mItem = item;
			// populate must come after mItem is set, because it builds the overlay's items by
			// calling size and createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mItem;
		}

		@Override
		public int size() {
			// Always one item, which is why createItem ignores its index and returns the same
			// item.
			return 1;
		}
	}
}
