/*
 * Shows shops near the map centre as markers on a map, with a drop-down menu that picks the shop
 * type. GetPoiTask asks the server in the background for shops around the current map centre and a
 * type id. populateShops then rebuilds the marker overlay, whose two lists share one index per
 * shop. Tapping a marker fills and places a bubble whose tag holds the Shop, and tapping the
 * bubble opens that shop's detail screen. The menu entries load in SetupMenuTagTask on resume, and
 * results are applied only while mIsRunning is true.
 */
package com.torrizo.preferential;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.umeng.analytics.MobclickAgent;
import com.torrizo.preferential.data.model.MenuTag;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.utils.CommonMethod;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.MapUtils;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.ViewUtils;
import com.torrizo.preferential.widget.BadgeView;
import com.torrizo.preferential.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MainMapActivity extends MapActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "MainMapActivity";

	/**
	 * Marker overlay for the shops; its mGeoList and mShopList are kept aligned so an item index
	 * also finds its Shop.
	 */
	private OverItemT mOverlay;
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;
	private MyLocationOverlay mLocationOverlay = null;
	private PopupWindow mMenuPopupWindow;
	private ArrayAdapter<MenuTag> mMenuAdapter;
	private ListView mMenuView;
	private View mTypeView;
	private View mArrowView;
	private View mLocationView;
	private TextView mTypeNameView;
	private View mBackView;

	private JsonParser mParser;
	private RequestGenerator mRequestGenerator;
	private PositionProvider mPositionProvider;

	private LoadingDialog mLoadingDialog;

	/**
	 * True from onResume until onStop; populateShops and SetupMenuTagTask check it before touching
	 * the UI.
	 */
	private boolean mIsRunning;
	/**
	 * Last chosen type id, starting at 1 to match the first request in onCreate; "search here"
	 * reuses it.
	 */
	private int mCurrentType = 1;

	/**
	 * Static, so these are shared by every instance of this activity; each initMap call overwrites
	 * them.
	 */
	static MapView mMapView;
	static MapController mMapController;

	/**
	 * Bubble shown over a tapped marker; its tag holds the tapped Shop for onClick.
	 */
	private View mPopView;

	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.map_frame);
		// Created before initMap, which reads hasLoadedPosition to centre the map.
		mPositionProvider = new PositionProvider();
		mLoadingDialog = new LoadingDialog(this);
		initImageLoader();
		findViews();
		initViews();
		initMap();
		// The parser and request generator must exist before the GetPoiTask below runs its
		// background work.
		mParser = new JsonParser(this);
		mRequestGenerator = new RequestGenerator();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// First load uses type 1, the same as mCurrentType's starting value.
		new GetPoiTask().execute(1);
	}

	private void findViews() {
		mArrowView = findViewById(R.id.arrow);
		mTypeView = findViewById(R.id.type);
		mTypeNameView = (TextView) findViewById(R.id.type_name);
		mBackView = findViewById(R.id.back);
		// Inflated without a parent because it becomes the PopupWindow's content rather than part
		// of the screen layout.
		mMenuView = (ListView) LayoutInflater.from(this).inflate(
				R.layout.map_option_popup, null);
		mLocationView = findViewById(R.id.location);
	}

	private void initViews() {
		mBackView.setOnClickListener(this);
		mTypeView.setOnClickListener(this);
		mLocationView.setOnClickListener(this);

		// Starts empty; onResume fills it through SetupMenuTagTask while the count is zero.
		mMenuAdapter = new ArrayAdapter<MenuTag>(this,
				R.layout.list_item_map_popup, new ArrayList<MenuTag>());
		mMenuView.setAdapter(mMenuAdapter);
		mMenuView.setOnItemClickListener(this);
		// Window size is 102 by 192 units, passed through CommonMethod.toPx.
		mMenuPopupWindow = new PopupWindow(mMenuView,
				CommonMethod.toPx(this, 102), CommonMethod.toPx(this, 192));
		mMenuPopupWindow.setOutsideTouchable(true);
		// With a background set, outside touch and focus let a tap elsewhere close the menu, which
		// then fires mDismissListener.
		mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mMenuPopupWindow.setOnDismissListener(mDismissListener);
		mMenuPopupWindow.setFocusable(true);

		findViewById(R.id.search_here).setOnClickListener(this);
	}

	private void initMap() {
		PreferentialApplication app = (PreferentialApplication) getApplication();
		// The BMapManager is made once and kept on the application, so later activity instances
		// reuse it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan
					.init("YOUR_BAIDU_MAP_KEY",
							new PreferentialApplication.MyGeneralListener());
		}
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.map);
		mMapController = mMapView.getController();
		mMapView.setDrawOverlayWhenZooming(true);
		mMapController.setZoom(17);
		mMapView.setDrawOverlayWhenZooming(true);
		// Centres on the known position only when one is loaded; otherwise the map keeps its own
		// centre.
		if (mPositionProvider.hasLoadedPosition()) {
			mMapView.getController().setCenter(mPositionProvider.getGeoPoint());
		}
		// food is only the overlay's default marker; addMark gives each item its own icon.
		mOverlay = new OverItemT(loadDrawable(R.drawable.food), this);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		mPopView = LayoutInflater.from(this).inflate(R.layout.map_popup,
				mMapView, false);
		mPopView.setOnClickListener(this);
		// 51 = top | left
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				51));
		// The bubble is added once and hidden; onTap moves it and shows it.
		mPopView.setVisibility(View.GONE);
	}

	private void initImageLoader() {
		imageManager = PreferentialApplication.getImageLoader();
		// Thumbnails are 72 by 53 (through toPx), with square_loading shown until the image
		// arrives.
		imageTagFactory = ImageTagFactory.newInstance(
				CommonMethod.toPx(this, 72), CommonMethod.toPx(this, 53),
				R.drawable.square_loading);
		imageTagFactory.setSaveThumbnail(true);
	}

	public void showLoading() {
		mLoadingDialog.show();
	}

	public void dismissLoading() {
		mLoadingDialog.dismiss();
	}

	private void hidePopup() {
		if (mPopView != null) {
			mPopView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.type:
			// Opening turns the arrow from 0 to 180; closing turns it back, and the dismiss
			// listener also turns it 180 to 0.
			if (mMenuPopupWindow.isShowing()) {
				rotateArrow(180, 0);
				mMenuPopupWindow.dismiss();
			} else {
				rotateArrow(0, 180);
				mMenuPopupWindow.showAsDropDown(mTypeView);
			}
			break;
		case R.id.location:
			if (mPositionProvider.hasLoadedPosition()) {
				mMapController.animateTo(mPositionProvider.getGeoPoint());
			}
			break;
		case R.id.search_here:
			// Reloads shops around the current map centre with the last chosen type.
			new GetPoiTask().execute(mCurrentType);
			break;
		case R.id.map_popup:
			// The tag is set in onTap, so it stays null until a marker has been tapped.
			Object obj = view.getTag();
			if (obj != null) {
				Shop shop = (Shop) obj;
				String shopId = shop.id;
				Intent intent = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL");
				intent.putExtra("shop_id", shopId);
				startActivity(intent);
			}
			break;
		}
	}

	private void rotateArrow(int start, int end) {
		// Pivot is the arrow's centre in pixels; setFillAfter keeps the final angle after the 500
		// ms turn.
		RotateAnimation rotate = new RotateAnimation(start, end,
				mArrowView.getWidth() / 2, mArrowView.getHeight() / 2);
		rotate.setFillAfter(true);
		rotate.setDuration(500);
		mArrowView.startAnimation(rotate);
	}

	@Override
	public void onResume() {
		PreferentialApplication app = (PreferentialApplication) getApplication();
		// The manager is started before super.onResume and stopped before super.onPause, in
		// mirrored order.
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}

		super.onResume();
		mIsRunning = true;
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
			mLocationOverlay.enableCompass();
		}

		// A failed or empty fetch leaves the adapter empty, so the next resume tries again; once
		// filled it is not fetched again.
		if (mMenuAdapter.getCount() == 0) {
			new SetupMenuTagTask().execute();
		}

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		PreferentialApplication app = (PreferentialApplication) getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}

		super.onPause();

		if (mLocationOverlay != null) {
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
		}

		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mIsRunning = false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 请求网站分类
	 */
	private class SetupMenuTagTask extends
			AsyncTask<Void, Void, List<MenuTag>> {

		@Override
		protected List<MenuTag> doInBackground(Void... params) {
			// Runs off the UI thread: fetch the menu-tag response, then turn it into MenuTag
			// objects.
			return mParser.inflateMenuTags(mParser.parseSys(mRequestGenerator
					.getMenuTagRequest()));
		}

		@Override
		protected void onPostExecute(List<MenuTag> result) {
			// Null or empty results keep the entries already in the menu.
			if (result == null || result.size() == 0) {
				return;
			}
			mMenuAdapter.clear();
			for (MenuTag tag : result) {
				mMenuAdapter.add(tag);
			}
			if (mIsRunning) {
				mMenuAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Turns the arrow back on any dismissal, including a touch outside the popup.
	 */
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			rotateArrow(180, 0);
		}
	};

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The item view is cast to TextView, so list_item_map_popup's root must be a TextView; its
		// text becomes the label.
		String typeName = ((TextView) view).getText().toString();
		updateTypeView(typeName);
		rotateArrow(180, 0);
		mMenuPopupWindow.dismiss();
		// The raw type id passes through fixTypeId before it is stored and requested.
		int typeId = mMenuAdapter.getItem(pos).typeId;
		typeId = CommonMethod.fixTypeId(typeId);
		mCurrentType = typeId;
		new GetPoiTask().execute(typeId);
	}

	private void updateTypeView(String typeName) {
		String name = typeName == null ? "" : typeName;
		mTypeNameView.setText(name);
	}

	private Drawable loadDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	/**
	 * Itemized overlay backed by two parallel lists; createItem and size read mGeoList, and
	 * populate must run after the lists change.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private Drawable marker;
		private Context mContext;

		public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		public List<Shop> mShopList = new ArrayList<Shop>();

		public OverItemT(Drawable marker, Context context) {
			// boundCenterBottom makes the marker's bottom centre sit on the item's point.
			super(boundCenterBottom(marker));
			this.marker = marker;
			this.mContext = context;

			// 调用此方法填充OverlayItem列表，否则不会有overlay显示
			populate();
		}

		/**
		 * Calls populate so the overlay reads size and createItem again after the lists have
		 * changed.
		 */
		public void updateOverlay() {
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			Projection projection = mapView.getProjection();
			for (int index = 0; index < size(); index++) {
				OverlayItem overLayItem = getItem(index);
				String title = overLayItem.getTitle();
				// Same index as the overlay item, because addGeoItem appends to both lists
				// together.
				Shop currentShop = mShopList.get(index);

				// 把经纬度变换到相对于MapView左上角的屏幕像素坐标
				Point point = projection.toPixels(overLayItem.getPoint(), null);

				Paint paintText = new Paint();
				paintText.setColor(Color.RED);
				paintText.setTextSize(15);
			}

			super.draw(canvas, mapView, shadow);
			// 调整一个drawable边界，使得（0，0）是这个marker的底部中心点
			boundCenterBottom(marker);
		}

		// 自定义事件响应
		@Override
		protected boolean onTap(int index) {
			// The overlay's index also points into mGeoList and mShopList.
			setFocus(mGeoList.get(index));
			GeoPoint pt = mGeoList.get(index).getPoint();
			Shop shop = mShopList.get(index);

			TextView name = (TextView) mPopView.findViewById(R.id.shop_name);
			// setupPopup below then sets the shop name on this same view.
			name.setText("kkkk" + index);
			hidePopup();
			setupPopup(shop);

			// 81 = bottom | center_horizontal
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt,
					81));

			mPopView.setVisibility(View.VISIBLE);
			mPopView.setTag(shop);

			mMapController.animateTo(pt);
			return true;
		}

		private void setupPopup(Shop shop) {
			TextView shopNameView = ((TextView) mPopView
					.findViewById(R.id.shop_name));
			ViewUtils.setupShopNameSmall(shopNameView, shop);
			((BadgeView) mPopView.findViewById(R.id.badge_stub))
					.configureShop(shop);
			ImageView photoView = (ImageView) mPopView.findViewById(R.id.photo);
			loadPhoto(photoView, shop.imageUrl);

		}

		private void loadPhoto(ImageView imageView, String imageUrl) {
			// The loader reads the tag built from the URL to fetch the image into this view.
			imageView.setTag(imageTagFactory.build(imageUrl, mContext));
			imageManager.getLoader().load(imageView);
		}

		// 允许用户在Activity中设置GeoPoint和OverlayItem列表
		private void addGeoItem(OverlayItem item, Shop shop) {
			// Appends to both lists in step to keep them aligned; displayMarks later calls
			// populate.
			mGeoList.add(item);
			mShopList.add(shop);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		public void clearItems() {
			// Removes from the front of both lists together until both are empty.
			while (mGeoList.size() > 0) {
				mGeoList.remove(0);
				mShopList.remove(0);
			}
		}

		// 处理当点击事件
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// A tap anywhere on the map hides the bubble before the base class handles the tap.
			mPopView.setVisibility(View.GONE);
			return super.onTap(pt, mapView);
		}
	}

	private class GetPoiTask extends AsyncTask<Integer, Void, List<Shop>> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected List<Shop> doInBackground(Integer... params) {
			// Shops are requested around the current map centre, converted to a position by
			// MapUtils, for the given type id.
			GeoPoint center = mMapView.getMapCenter();
			int typeId = params[0];
			return mParser.inflateShops(mParser.parseShop(mRequestGenerator
					.getPositionRequest(MapUtils.convertToPosition(center),
							typeId)));
		}

		@Override
		protected void onPostExecute(List<Shop> result) {
			// Loading always closes; a null result leaves the current markers, and the bubble is
			// hidden either way.
			dismissLoading();
			if (result != null) {
				populateShops(result);
			}
			hidePopup();
		}
	}

	private void populateShops(List<Shop> shops) {
		// Results that arrive after onStop are dropped.
		if (!mIsRunning) {
			return;
		}
		// Clearing and repopulating first drops the old items before the new shops are added.
		mOverlay.clearItems();
		mOverlay.updateOverlay();
		for (Shop shop : shops) {
			addMark(shop);
		}
		displayMarks();
	}

	private void addMark(Shop shop) {
		OverlayItem geoItem = new OverlayItem(
				MapUtils.convertToGeoPoint(shop.pos), "item", "item");
		// Each shop's icon comes from its category through MapUtils.getPointerRes.
		int id = MapUtils.getPointerRes(shop.category);
		Drawable drawable = loadDrawable(id);
		geoItem.setMarker(drawable);
		// Gives the icon its intrinsic size with its top-left at (0, 0).
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		mOverlay.addGeoItem(geoItem, shop);
	}

	private void displayMarks() {
		if (mMapView == null) {
			Log.d(TAG, "map view is null");
		} else {
			// Clearing removes every overlay, so the shop overlay and the location overlay are
			// both added back.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(mOverlay);
			mMapView.getOverlays().add(mLocationOverlay);
			mOverlay.updateOverlay();
			// Redraws the map so the new markers appear.
			mMapView.invalidate();
		}
	}

}
