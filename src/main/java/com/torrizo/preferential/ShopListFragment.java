/*
 * Shows a paged list of shops in one of three modes: main, with a category bar and action bar;
 * tag, with a fixed type id; and search, with a keyword. onActivityCreated finds the views and
 * applies the mode, then requests page 1 when the list or the tags are empty, either at once or
 * from onPositionUpdated once a position exists; it also starts the address and menu tag lookups.
 * Category clicks, pull-down and position updates run GetInitPageTask, which replaces the rows and
 * resets mPage, while pull-up runs GetNextPageTask, which appends rows and advances mPage. Both
 * tasks tag each request with a type id and drop answers for a category that is no longer current.
 */
package com.torrizo.preferential;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.novoda.imageloader.core.loader.util.AsyncTask;
import com.torrizo.preferential.data.model.MenuTag;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.utils.CommonMethod;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.NetUtils;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.PositionProvider.PositionListener;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.ShopListItemGenerator;
import com.torrizo.preferential.utils.WeiboManager;
import com.torrizo.preferential.widget.HorizontalScrollBar;
import com.torrizo.preferential.widget.HorizontalScrollBar.OnCategoryClickListener;
import com.torrizo.preferential.widget.ShopListItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopListFragment extends Fragment implements
OnCategoryClickListener, PositionListener, OnClickListener {
	/**
	 * The mode picks the configure method in onActivityCreated and the request kind in
	 * getInitPageRequest and getNextPageRequest; any value other than MODE_TAG or MODE_SEARCH
	 * behaves as MODE_MAIN.
	 */
	public static final int MODE_MAIN = 0;
	public static final int MODE_TAG = 1;
	public static final int MODE_SEARCH = 2;
	private int mMode;
	
	/**
	 * Last page shown in the list: GetInitPageTask sets it to 1 and GetNextPageTask increments it,
	 * each only when a response is applied.
	 */
	private int mPage = 1;
	/**
	 * Current category; each TypeRequest carries the value it was built with, and
	 * AbsGetPageTask.onPostExecute compares against this field to discard stale pages.
	 */
	private int mTypeId = 1;
	private String mKeyword = "";
	
	private PullToRefreshListView mFakeListView;
	/**
	 * Restored after each accepted page, because onActivityCreated disables pulling until the
	 * first page arrives.
	 */
	private Mode mPullToRefreshMode = Mode.BOTH;

	private RequestGenerator mRequestGenerator;
	private WeiboManager mWeiboManager;
	private PositionProvider mPositionProvider;

	private LayoutInflater mInflater;
	private JsonParser mParser;

	public ListView mListView;
	private ViewGroup mShopFrame;
	public HorizontalScrollBar mHorizontalMenuView;
	private View mMapView;
	private ImageView mAbRightView;
	private TextView mCityView;
	private TextView mStreetView;
	private View mAbLeftView;
	private View mActionBar;

	private ShopAdapter mAdapter;
	/**
	 * Every position read in this class comes from this provider, and it is the one this fragment
	 * registers with as listener.
	 */
	private PositionProvider mProvider;
	/**
	 * Set only by a non-empty SetupMenuTagTask result; while it is null or empty, needToRefresh
	 * reports true.
	 */
	private List<MenuTag> mTags;
	/**
	 * Read only by configureTagMode ("type_id") and configureSearchMode ("keyword"), so it must be
	 * set before onActivityCreated to have any effect.
	 */
	private Bundle mModeData;
	
	/**
	 * setRetainInstance keeps this object across activity recreation, together with mAdapter,
	 * mTags and mPage; that is why onCreate builds an adapter only when none exists yet.
	 */
	public ShopListFragment(int mode) {
		super();
		mMode = mode;
		setRetainInstance(true);
	}
	
	public ShopListFragment() {
		this(MODE_MAIN);
	}
	
	public void setModeData(Bundle data) {
		mModeData = data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mAdapter == null) {
			mAdapter = new ShopAdapter(getActivity());
		}
		mPositionProvider = new PositionProvider();
		mWeiboManager = new WeiboManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, no view is inflated and the fragment shows no UI.
		if (container == null) {
			return null;
		}
		Activity activity = getActivity();
		mInflater = LayoutInflater.from(activity);

		// The provider, parser and request builder are rebuilt with each view, and the parser is
		// bound to the current activity.
		mProvider = new PositionProvider();
		mParser = new JsonParser(activity);
		mRequestGenerator = new RequestGenerator();

		mShopFrame = (ViewGroup) mInflater.inflate(R.layout.shop_fragment,
				container, false);
		return mShopFrame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// findViews must run first, because initViews and the configure methods all use the fields
		// it sets.
		findViews(mShopFrame);
		initViews(getActivity());
		if (mMode == MODE_TAG) {
			configureTagMode();
		} else if (mMode == MODE_SEARCH) {
			configureSearchMode();
		} else {
			configureDefaultMode();
		}

		// A null position means the location is not known yet. The fragment then registers as
		// listener, and onPositionUpdated issues page 1 and the address request.
		Position pos = mProvider.getPosition();
		// Example: after recreation with a retained adapter holding 20 shops and loaded tags, this
		// is false, so the rows stay and page 1 is not requested again.
		boolean needRefresh = needToRefresh(); 
		if (needRefresh) {
			mFakeListView.showLoading();
			// Pulling is disabled until the first page arrives, so a pull-up cannot request page 2
			// before page 1. onPostExecute restores mPullToRefreshMode once the answer for the
			// current category arrives.
			mFakeListView.setMode(Mode.DISABLED);
			if (pos == null) {
				mProvider.setPositionListener(this);
			} else {
				new GetInitPageTask().execute(getInitPageRequest(pos));
			}
		}
		
		// The address is looked up whether or not the list reloads.
		if (pos == null) {
			mProvider.setPositionListener(this);
		} else {
			new GetAddressTask().execute(pos);
		}
		// Tags are fetched in every mode, including tag and search modes, where the bar is hidden.
		new SetupMenuTagTask().execute();
	}

	private boolean needToRefresh() {
		return mAdapter.getCount() == 0 || mTags == null || mTags.size() == 0;
	}

	/**
	 * The type id falls back to 1 when the bundle lacks "type_id".
	 */
	private void configureTagMode() {
		if (mModeData != null) {
			mTypeId = mModeData.getInt("type_id", 1);
		}
		mPullToRefreshMode = Mode.BOTH;
		mHorizontalMenuView.setVisibility(View.GONE);
		mActionBar.setVisibility(View.GONE);
	}

	/**
	 * Bundle.getString returns null for a missing "keyword", and that null replaces the empty
	 * default.
	 */
	private void configureSearchMode() {
		if (mModeData != null) { 
			mKeyword = mModeData.getString("keyword");
		}
		mPullToRefreshMode = Mode.BOTH;
		mHorizontalMenuView.setVisibility(View.GONE);
		mActionBar.setVisibility(View.GONE);
	}

	private void configureDefaultMode() {
		mActionBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This only warns; loading still starts when the network is down.
		if (!NetUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The cast requires the host activity to be a MainActivity.
		MainActivity act = (MainActivity) getActivity();
		switch (v.getId()) {
		case R.id.ab_left:
			act.toggle();
			break;
		case R.id.ab_right:
			act.showSecondaryMenu();
			break;
		case R.id.map:
			Intent intent = new Intent("com.torrizo.preferential.VIEW_MAP");
			act.startActivity(intent);
			break;
		}
	}

	/**
	 * Search requests ignore pos and are tagged with type 1. Search mode leaves mTypeId at its
	 * default of 1, so their responses pass the category check in AbsGetPageTask.
	 */
	private TypeRequest getInitPageRequest(Position pos) {
		TypeRequest tr;
		if (mMode == MODE_SEARCH) {
			tr = new TypeRequest();
			tr.request = new RequestGenerator().getKeywordRequest(mKeyword, 1);
			tr.typeId = 1;
		} else {
			tr = new TypeRequest();
			tr.request = mRequestGenerator.getPageRequest(pos, 1, mTypeId,
					mWeiboManager.readYouhuiUid());
			tr.typeId = mTypeId;
		}
		return tr;
	}
	
	/**
	 * Requests mPage + 1. mPage advances only when a page is shown, so an empty or dropped
	 * response means the next pull-up asks for the same page again.
	 */
	private TypeRequest getNextPageRequest(Position pos) {
		// Example: with page 3 shown, mPage is 3 and this asks for page 4.
		TypeRequest tr;
		if (mMode == MODE_SEARCH) {
			tr = new TypeRequest();
			tr.request = new RequestGenerator().getKeywordRequest(mKeyword, mPage + 1);
			tr.typeId = 1;
		} else {
			tr = new TypeRequest();
			tr.request = mRequestGenerator.getPageRequest(pos, mPage + 1, mTypeId,
					mWeiboManager.readYouhuiUid());
			tr.typeId = mTypeId;
		}
		return tr;
	}

	private void findViews(View root) {
		mFakeListView = (PullToRefreshListView) root
				.findViewById(R.id.refreshable_list);
		// The adapter goes on the inner ListView, while the wrapper handles the pull gestures and
		// the loading view.
		mListView = mFakeListView.getRefreshableView();

		mMapView = root.findViewById(R.id.map);
		mAbRightView = (ImageView) root.findViewById(R.id.ab_right);
		mAbLeftView = root.findViewById(R.id.ab_left);
		mCityView = (TextView) root.findViewById(R.id.ab_city);
		mStreetView = (TextView) root.findViewById(R.id.ab_street);

		mActionBar = root.findViewById(R.id.action_bar);

		mHorizontalMenuView = (HorizontalScrollBar) root
				.findViewById(R.id.horizontal_scroll_bar);
	}

	private void initViews(Activity activity) {
		// The retained adapter's rows, and the manager's prompts, use the current activity.
		mAdapter.itemGen = new ShopListItemGenerator(activity);
		mWeiboManager = new WeiboManager(activity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);

		mFakeListView.setOnRefreshListener(mRefreshListener);

		mHorizontalMenuView.setOnCategoryClickListener(this);

		// ab_addr is looked up in the activity's layout, not in this fragment's root.
		View addr = activity.findViewById(R.id.ab_addr);
		addr.setVisibility(View.VISIBLE);

		mMapView.setVisibility(View.VISIBLE);
		mMapView.setOnClickListener(this);

		mAbRightView.setVisibility(View.VISIBLE);
		mAbRightView.setOnClickListener(this);
		mAbRightView.setImageResource(R.drawable.ab_right);

		mAbLeftView.setOnClickListener(this);
	}

	/**
	 * Rows come from shops. setShops replaces the list and addShops appends to it, and the callers
	 * follow both with notifyDataSetChanged.
	 */
	public class ShopAdapter extends BaseAdapter implements
	OnItemClickListener {
		List<Shop> shops;

		ShopListItemGenerator itemGen;

		public ShopAdapter(Context context) {
			shops = new ArrayList<Shop>();
			itemGen = new ShopListItemGenerator(context);
		}

		/**
		 * Keeps the given list itself, so later addShops calls append to the list parsed for the
		 * last initial page.
		 */
		public void setShops(List<Shop> shops) {
			this.shops = shops;
		}

		public void addShops(List<Shop> shops) {
			this.shops.addAll(shops);
		}

		@Override
		public int getCount() {
			return shops == null ? 0 : shops.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Temp shops use a separate view type, so a recycled view is only handed to a row of the
		 * same kind.
		 */
		@Override
		public int getItemViewType(int position) {
			return shops.get(position).isTemp() ? ShopListItemGenerator.VIEW_TYPE_TEMP
					: ShopListItemGenerator.VIEW_TYPE_NORMAL;
		}

		@Override
		public int getViewTypeCount() {
			return ShopListItemGenerator.VIEW_TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopListItemView itemView = (ShopListItemView) convertView;
			int type = getItemViewType(position);
			Shop shop = shops.get(position);

			// Only fresh views get a holder tag, since a recycled view already carries one;
			// binding and tag configuration run for every row.
			if (itemView == null) {
				itemView = itemGen.newView(parent, type, shop.isTemp());
				itemView.setTag(itemGen.buildHolder(itemView));
			}

			itemGen.bindView(itemView, shop);
			itemView.configureTags(shop.tags);
			return itemView;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int pos, long id) {
			// The pull-to-refresh header shifts positions by one, so the first shop arrives as 1
			// and reads shops.get(0).
			pos = removeHeaderCount(pos);
			Shop shop = shops.get(pos);
			Intent intent = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL");
			intent.putExtra("shop_id", shop.id);
			startActivity(intent);
		}

	}

	/**
	 * Fills the two action-bar labels from a single city request; index 0 holds the city and index
	 * 1 the street.
	 */
	private class GetAddressTask extends AsyncTask<Position, Void, String[]> {

		@Override
		protected String[] doInBackground(Position... params) {
			Position pos = params[0];
			String[] addr = { "", "" };
			String url = mRequestGenerator.getCityRequestUrl(pos);
			JSONObject resp = mParser.parseUrl(url);
			addr[0] = mParser.inflateCity(resp);
			addr[1] = mParser.inflateStreet(resp);
			return addr;
		}

		@Override
		protected void onPostExecute(String[] addr) {
			if (addr != null) {
				mCityView.setText(addr[0]);
				mStreetView.setText(addr[1]);
			}
		}
	}

	@Override
	public void onClickCategory(MenuTag tag) {
		int tid = tag.typeId;
		// A type id of 0 is treated as category 1.
		if (tid == 0) {
			tid = 1;
		}
		// The old category's rows go before its page 1 is requested.
		mAdapter.setShops(new ArrayList<Shop>());
		mAdapter.notifyDataSetChanged();
		mFakeListView.setRefreshing(true);
		mFakeListView.showLoading();
		// mTypeId changes before the request starts, so a page still loading for the old category
		// is discarded when it returns.
		mTypeId = tid;
		Position pos = mProvider.getPosition();
		new GetInitPageTask().execute(getInitPageRequest(pos));
	}

	/**
	 * Appends the rows and advances mPage; outside search mode an empty page leaves both
	 * unchanged.
	 */
	private class GetNextPageTask extends AbsGetPageTask {

		@Override
		protected void setShopsToAdapter(List<Shop> shops) {
			mAdapter.addShops(shops);
		}

		@Override
		protected void setPage() {
			mPage++;
		}
		
	}

	/**
	 * Replaces the rows and resets mPage to 1.
	 */
	private class GetInitPageTask extends AbsGetPageTask {

		@Override
		protected void setShopsToAdapter(List<Shop> shops) {
			mAdapter.setShops(shops);
		}

		@Override
		protected void setPage() {
			mPage = 1;
		}
		
	}
	
	/**
	 * Pairs a request with the category it was built for.
	 */
	private class TypeRequest {
		JSONObject request;
		int typeId;
	}
	
	private class TypeResponse {
		int typeId;
		List<Shop> shops;
		public TypeResponse(int id, List<Shop> shops) {
			this.typeId = id;
			this.shops = shops;
		}
	}
	
	/**
	 * doInBackground fetches and parses a page, and onPostExecute filters by category and then
	 * calls the two subclass hooks in order: rows first, then the page counter.
	 */
	private abstract class AbsGetPageTask extends
	AsyncTask<TypeRequest, Void, TypeResponse> {
		@Override
		protected TypeResponse doInBackground(TypeRequest... params) {
			TypeRequest typeReq = params[0];
			// A missing request yields null, which onPostExecute ignores.
			if (typeReq.request == null) {
				return null;
			}
			List<Shop> shops = mParser.inflateShops(mParser.parseShop(typeReq.request));
			CommonMethod.waitForSliding();
			return new TypeResponse(typeReq.typeId, shops);
		}

		@Override
		protected void onPostExecute(TypeResponse typeResp) {
			// drop results of a category that is no longer selected
			if (typeResp != null && typeResp.typeId == mTypeId
					&& typeResp.shops != null) {
				// Any answer for the current category ends the loading view and the refresh, and
				// restores the pull mode.
				mFakeListView.hideLoading();
				mFakeListView.onRefreshComplete();
				mFakeListView.setMode(mPullToRefreshMode);
				// Empty results are shown only in search mode, where they clear the list.
				if (mMode == MODE_SEARCH || typeResp.shops.size() != 0) {
					setShopsToAdapter(typeResp.shops);
					mAdapter.notifyDataSetChanged();
					// In search mode this also runs for an empty page, so an empty next page still
					// advances mPage.
					setPage();
				}
			}
		}
		
		protected abstract void setShopsToAdapter(List<Shop> shops);
		
		protected abstract void setPage();
	}

	@Override
	public void onPositionUpdated() {
		mFakeListView.showLoading();
		Position pos = mProvider.getPosition();
		new GetInitPageTask().execute(getInitPageRequest(pos));
		new GetAddressTask().execute(pos);
	}

	/**
	 * Pull-down reloads page 1 of the current category, and pull-up asks for mPage + 1.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Position pos = mProvider.getPosition();
			new GetInitPageTask().execute(getInitPageRequest(pos));
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Position pos = mProvider.getPosition();
			new GetNextPageTask().execute(getNextPageRequest(pos));
		}
	};

	/**
	 * A null or empty tag list leaves both the bar and mTags untouched, so needToRefresh stays
	 * true when the view is next created.
	 */
	private class SetupMenuTagTask extends
	AsyncTask<Void, Void, List<MenuTag>> {
		@Override
		protected List<MenuTag> doInBackground(Void... params) {
			return mParser.inflateMenuTags(mParser.parseSys(mRequestGenerator
					.getMenuTagRequest()));
		}

		@Override
		protected void onPostExecute(List<MenuTag> tags) {
			if (tags != null && tags.size() != 0) {
				mHorizontalMenuView.setupTags(tags);
				mTags = tags;
			}
		}
	}
	
	// the pull-to-refresh list counts its header as the first item
	private int removeHeaderCount(int pos) {
		// Example: list position 3 becomes shop index 2.
		return pos - 1;
	}
}
