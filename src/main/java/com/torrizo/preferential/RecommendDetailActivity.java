/*
 * Shows one promotion as a header photo and title above a pull-to-refresh list whose adapter
 * places fixed header, description and label rows ahead of a paged list of shops. onCreate builds
 * the helpers and views, then starts a GetInitPageTask. Pulling down reloads that first page, and
 * pulling up starts a GetNextPageTask. Both tasks share AbsGetPageTask, which fetches the
 * promotion extra off the main thread, then stores its shops in the adapter and moves mPage.
 * Scrolling shifts mLayerView and fades the title in. The menu buttons and shop taps work from
 * mProm, so they need the first load to have finished.
 */
package com.torrizo.preferential;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.PromotionExtra;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.utils.CallManager;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.SendManager;
import com.torrizo.preferential.utils.ViewUtils;
import com.torrizo.preferential.utils.WeiboManager;
import com.torrizo.preferential.widget.PromFillable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendDetailActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	/**
	 * Wraps mListView. Its mode is switched as a side effect of the adapter's getCount.
	 */
	private PullToRefreshListView mFakeListView;

	private View mBackView;
	private ImageView mPhotoView, mFavIconView;
	private TextView mTitleView;
	private View mLayerView;
	private ViewGroup mFavView;

	/**
	 * Both are pixel sizes read from dimension resources. mListHeaderHeight is the largest scroll
	 * that onScroll applies to mLayerView.
	 */
	private int mListHeaderHeight, mPhotoHeight;

	private ListView mListView;
	private RecommendDetailAdapter mAdapter;

	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;

	private LayoutInflater mInflater;

	private RequestGenerator mRequestGenerator;
	private JsonParser mParser;
	private PositionProvider mPositionProvider;
	private SendManager mSendManager;
	private CallManager mCallManager;
	private WeiboManager mWeiboManager;

	private String mPromId;
	/**
	 * Holds the last page loaded. The initial load resets it to 1 and each next page adds one, so
	 * getNextPageRequest asks for mPage + 1.
	 */
	private int mPage = 1;

	/**
	 * Mirrors the icon shown in mFavIconView. It is set from the response and flipped only when
	 * markPromFav or unmarkPromFav returns true.
	 */
	private boolean mIsFavourite;

	/**
	 * Stays null until the first page arrives. onClick and the description row skip their work
	 * while it is null.
	 */
	private Promotion mProm;

	private OnRefreshListener2<ListView> mRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetInitPageTask().execute(getInitPageRequest());
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNextPageTask().execute(getNextPageRequest());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_detail);

		mInflater = LayoutInflater.from(this);
		mRequestGenerator = new RequestGenerator();
		mParser = new JsonParser(this);
		mPositionProvider = new PositionProvider();
		mSendManager = new SendManager(this);
		mCallManager = new CallManager(this);
		mWeiboManager = new WeiboManager(this);

		initImageLoader();

		mPromId = getIntent().getStringExtra("prom_id");

		mPhotoHeight = (int) getResources().getDimension(
				R.dimen.recommend_detail_photo_height);

		mListHeaderHeight = (int) getResources().getDimension(
				R.dimen.recommend_detail_list_header);

		findViews();
		initViews();

		new GetInitPageTask().execute(getInitPageRequest());

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Returns null when no position is known. A logged-in user's request also carries
	 * readYouhuiUid. The page sent is the current mPage, not a literal 1.
	 */
	private JSONObject getInitPageRequest() {
		Position pos = mPositionProvider.getPosition();
		if (pos == null)
			return null;
		else {
			if (!mWeiboManager.hasLogin())
				return mRequestGenerator.getPromotionExtraRequest(pos, mPromId,
						mPage);
			else
				return mRequestGenerator.getPromotionExtraRequest(pos, mPromId,
						mPage, mWeiboManager.readYouhuiUid());
		}
	}

	/**
	 * Never sends the uid, even when logged in. With mPage at 2, this asks for page 3, and mPage
	 * only advances once that answer arrives.
	 */
	private JSONObject getNextPageRequest() {
		Position pos = mPositionProvider.getPosition();
		if (pos == null)
			return null;
		else
			return mRequestGenerator.getPromotionExtraRequest(pos, mPromId,
					mPage + 1);

	}

	private void findViews() {
		mBackView = findViewById(R.id.back);

		mPhotoView = (ImageView) findViewById(R.id.photo);
		mTitleView = (TextView) findViewById(R.id.title);

		mFakeListView = (PullToRefreshListView) findViewById(R.id.refreshable_list);
		mFakeListView.setOnRefreshListener(mRefreshListener);
		// Shows the refresh indicator before the first request returns.
		mFakeListView.setRefreshing();

		mListView = mFakeListView.getRefreshableView();

		mLayerView = findViewById(R.id.layer);

		mFavView = (ViewGroup) findViewById(R.id.menu_fav);
		mFavIconView = (ImageView) mFavView.findViewById(R.id.icon);
	}

	private void initViews() {
		mAdapter = new RecommendDetailAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnScrollListener(this);
		// The adapter doubles as the row click handler.
		mListView.setOnItemClickListener(mAdapter);

		mBackView.setOnClickListener(this);

		// The drawing cache must be on so the send action can copy the displayed header photo.
		mPhotoView.setDrawingCacheEnabled(true);

		findViewById(R.id.menu_send).setOnClickListener(this);
		findViewById(R.id.menu_tel).setOnClickListener(this);
		findViewById(R.id.menu_fav).setOnClickListener(this);
	}

	/**
	 * The tag built from the URL tells the loader what to fetch, so imageTagFactory must be set up
	 * by initImageLoader first.
	 */
	private void loadPhoto(ImageView imageView, String photoUrl) {
		imageView.setTag(imageTagFactory.build(photoUrl, this));
		imageManager.getLoader().load(imageView);
	}

	private void initImageLoader() {
		imageManager = PreferentialApplication.getImageLoader();
		imageTagFactory = ImageTagFactory.newInstance(this,
				R.drawable.square_loading);
		imageTagFactory.setAnimation(R.anim.fade_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.menu_tel:
			if (mProm != null) {
				final Dialog dialog = mCallManager.buildDialog(mProm.getTels());
				dialog.show();
			}
			break;
		case R.id.menu_fav:
			if (mProm == null)
				break;
			// The icon and the flag change only when the call reports success, so a failed call
			// leaves both as they were.
			if (!mIsFavourite) {
				// mark as favourite
				if (mWeiboManager.markPromFav(mProm.id)) {
					markFavView();
					mIsFavourite = true;
				}
			} else {
				// unmark as favourite
				if (mWeiboManager.unmarkPromFav(mProm.id)) {
					unmarkFavView();
					mIsFavourite = false;
				}
			}
			break;
		case R.id.menu_send:
			if (mProm != null) {
				// Bitmap.copy returns a new mutable ARGB_8888 bitmap, so the send dialog holds its
				// own image rather than the view's cache.
				Bitmap image = mPhotoView.getDrawingCache().copy(
						Bitmap.Config.ARGB_8888, true);
				final Dialog dialog = mSendManager.buildDialog(mProm, image);
				// buildDialog can return null, and then nothing is shown.
				if (dialog != null)
					dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Row 0 of the ListView sits ahead of the adapter's rows and row 1 is the adapter header,
		// because onItemClick subtracts one. While row 0 is on top the layer stays put. While row
		// 1 is on top the layer follows the header's bottom edge. Below that it stays at the full
		// header height.
		if (firstVisibleItem == 0) {
			// fixed scroll value
			mLayerView.scrollTo(0, 0);
		} else if (totalItemCount >= 2 && firstVisibleItem == 1) {
			// dynamic scroll value
			View header = mListView.getChildAt(0);
			int headerBottom = header.getBottom();
			// For example, with mListHeaderHeight 300 and the header's bottom at 120, the layer is
			// scrolled up by 180.
			int scroll = mListHeaderHeight - headerBottom;
			mLayerView.scrollTo(0, scroll);
		} else {
			// scroll end
			mLayerView.scrollTo(0, mListHeaderHeight);
		}

		// update alpha
		if (totalItemCount > 1 && view.getChildCount() > 1) {
			float alpha;
			if (firstVisibleItem == 0) {
				alpha = 0;
			} else if (firstVisibleItem == 1) {
				View header = view.getChildAt(1);
				int height = header.getHeight();
				int bottom = header.getBottom();

				// The title fades in as the row under the header rises. For example, with a height
				// of 200 and a bottom at 150, alpha is 0.25.
				alpha = 1 - (float) bottom / height;

			} else {
				alpha = 1;
			}

			// The alpha goes into the top byte of an ARGB white. At 0.25, 63 << 24 plus 0x00FFFFFF
			// gives 0x3FFFFFFF. At 1, 255 << 24 gives 0xFFFFFFFF, which is opaque white.
			int offset = (int) (alpha * 0xFF) << 24;
			mTitleView.setTextColor(0x00FFFFFF + offset);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// DO NOTHING HERE
	}

	/**
	 * Adapter positions are 0 header spacer, 1 description and 2 label, then one shop per row from
	 * 3.
	 */
	public class RecommendDetailAdapter extends BaseAdapter implements
			OnItemClickListener {

		private final int TYPE_HEAD = 0, TYPE_DESCRIPTION = 1, TYPE_LABEL = 2,
				TYPE_SHOP = 3;

		/**
		 * FIXED_COUNT is the number of rows before the first shop. FIXED_TYPE_COUNT matches the
		 * four TYPE_ values so that recycled views come back with the right layout.
		 */
		private final int FIXED_COUNT = 3, FIXED_TYPE_COUNT = 4;

		private List<Shop> shops;

		public RecommendDetailAdapter() {
			shops = new ArrayList<Shop>();
		}

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			// ListView positions run one ahead of adapter positions. A tap at position 4 is
			// adapter row 3, which is shops index 0. Taps on the fixed rows are ignored.
			int actualPosition = position - 1;
			if (actualPosition < FIXED_COUNT)
				return;

			Shop shop = getShop(actualPosition);
			new ShowPromTask().execute(shop.id, mProm.id);
		}

		@Override
		public int getCount() {
			// With no shops, only the header and description rows appear and pulling is turned
			// off. With 5 shops the count is 8 and pulling up loads more.
			if (shops.size() == 0) {
				mFakeListView.setMode(Mode.DISABLED);
				return 2;
			}
			mFakeListView.setMode(Mode.PULL_FROM_END);
			return FIXED_COUNT + shops.size();
		}

		/**
		 * Stores the given list itself, so addShops later appends into that same list. A null
		 * becomes an empty list.
		 */
		private void setShops(List<Shop> newShops) {
			if (newShops == null)
				shops = new ArrayList<Shop>();
			else
				shops = newShops;
		}

		/**
		 * Appends after the existing shops, so earlier rows keep their positions.
		 */
		public void addShops(List<Shop> newShops) {
			shops.addAll(newShops);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return FIXED_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 3 and higher maps to TYPE_SHOP.
			if (position == 0)
				return TYPE_HEAD;
			else if (position == 1)
				return TYPE_DESCRIPTION;
			else if (position == 2)
				return TYPE_LABEL;
			else if (position > FIXED_COUNT - 1)
				return TYPE_SHOP;
			else
				return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retVal = convertView;

			int type = getItemViewType(position);
			LayoutInflater inflater = LayoutInflater
					.from(RecommendDetailActivity.this);

			// A view is built only when none is recycled. A recycled view already has the layout
			// for this type.
			if (retVal == null) {
				switch (type) {
				case TYPE_HEAD:
					retVal = ViewUtils
							.getListHeader(
									RecommendDetailActivity.this,
									(int) getResources()
											.getDimension(
													R.dimen.recommend_detail_list_header));
					break;
				case TYPE_DESCRIPTION:
					retVal = LayoutInflater.from(RecommendDetailActivity.this)
							.inflate(R.layout.expandable_prom_description,
									parent, false);
					retVal.setBackgroundColor(0xFFFFFFFF);
					break;
				case TYPE_LABEL:
					retVal = inflater.inflate(R.layout.recommend_detail_list_label, parent,
							false);
					break;
				case TYPE_SHOP:
					retVal = inflater.inflate(
							R.layout.list_item_recommend_detail, parent, false);
					// The holder is kept as the tag so that bindView avoids findViewById on
					// recycled rows.
					retVal.setTag(buildViewHolder((ViewGroup) retVal));
					break;
				default:
					break;
				}
			}

			// The description is refilled from mProm and shop rows are rebound on every call,
			// since a recycled view can hold another row's content.
			if (type == TYPE_DESCRIPTION && mProm != null)
				((PromFillable) retVal).setupProm(mProm);
			else if (type == TYPE_SHOP)
				bindView(retVal, getShop(position));

			return retVal;
		}

		private Shop getShop(int pos) {
			// Maps an adapter position to a shops index, for example 3 to 0.
			return shops.get(pos - FIXED_COUNT);
		}

		private void bindView(View view, Shop shop) {
			ViewHolder holder = (ViewHolder) view.getTag();

			ViewUtils.setupShopNameOrange(holder.name, shop);
			loadPhoto(holder.photo, shop.imageUrl);
			holder.address.setText(shop.address);
			holder.distance.setText(shop.distance);

			// Clears the days left from whichever shop this recycled row showed before.
			holder.discountWeeks.removeAllViews();
			LayoutInflater inflater = LayoutInflater
					.from(RecommendDetailActivity.this);
			for (String discount : shop.getDiscountWeeks()) {
				TextView child = (TextView) inflater.inflate(
						R.layout.week_item, holder.discountWeeks, false);
				child.setText(discount);
				holder.discountWeeks.addView(child);
			}
		}

		private ViewHolder buildViewHolder(ViewGroup view) {
			ViewHolder holder = new ViewHolder();
			holder.photo = (ImageView) view.findViewById(R.id.photo);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.discountWeeks = (ViewGroup) view
					.findViewById(R.id.discount_weeks);

			return holder;
		}

		/**
		 * Caches a shop row's child views.
		 */
		private class ViewHolder {
			ImageView photo;
			TextView name, address, distance;
			ViewGroup discountWeeks;
		}

	}

	/**
	 * Runs a fetch for one page. Subclasses decide whether the shops replace or extend the list
	 * and how mPage moves.
	 */
	private abstract class AbsGetPageTask extends
			AsyncTask<JSONObject, Void, PromotionExtra> {

		@Override
		protected void onPreExecute() {
			mFakeListView.setRefreshing();
		}

		@Override
		protected PromotionExtra doInBackground(JSONObject... params) {
			JSONObject request = params[0];
			// With no position there is no request. On the null result onPostExecute leaves the
			// list, mProm and mPage unchanged.
			if (request == null)
				return null;

			// fetch promotions
			JSONObject response = mParser.parseShop(request);

			// inflate promotions
			PromotionExtra prom = mParser.inflatePromotionExtra(response);

			return prom;
		}

		@Override
		protected void onPostExecute(PromotionExtra prom) {
			// Every answer ends the refresh. The data and the page counter are only touched when a
			// result arrived.
			mFakeListView.onRefreshComplete();
			if (prom != null) {
				// The data is stored before notifyDataSetChanged, so getCount sees the new shops
				// and sets the matching pull mode.
				setRecommendToAdapter(prom);
				mAdapter.notifyDataSetChanged();
				setPage();
			}
		}

		protected abstract void setRecommendToAdapter(PromotionExtra prom);

		protected abstract void setPage();

	}

	/**
	 * Shows the loading dialog instead of the base refresh indicator, because super.onPreExecute
	 * is not called. It also sets the header photo, title and mProm.
	 */
	private class GetInitPageTask extends AbsGetPageTask {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected void onPostExecute(PromotionExtra prom) {
			// The loading dialog ends with any answer. The menu state is set from the response
			// before the base class stores the data and page.
			dismissLoading();
			if (prom != null) {
				updateMenuItems(prom);
			}
			super.onPostExecute(prom);
		}

		@Override
		protected void setRecommendToAdapter(PromotionExtra prom) {
			loadPhoto(mPhotoView, prom.imageUrl);
			mTitleView.setText(prom.getFullTitle());
			mProm = prom;
			// Replaces the shop list, so a pull-down drops the pages loaded before.
			mAdapter.setShops(prom.shopList);
		}

		@Override
		protected void setPage() {
			mPage = 1;
		}
	}

	/**
	 * Keeps the base refresh indicator and appends shops. For example, after page 2 arrives mPage
	 * becomes 3.
	 */
	private class GetNextPageTask extends AbsGetPageTask {

		@Override
		protected void setRecommendToAdapter(PromotionExtra prom) {
			mAdapter.addShops(prom.shopList);
		}

		@Override
		protected void setPage() {
			mPage++;
		}

	}

	/**
	 * Sets both the flag and the icon from the server's favourite state.
	 */
	private void updateMenuItems(PromotionExtra promExtra) {
		mIsFavourite = promExtra.isFav();
		if (mIsFavourite)
			markFavView();
		else
			unmarkFavView();
	}

	private void markFavView() {
		mFavIconView.setImageResource(R.drawable.detail_menu_favorite_select);
	}

	private void unmarkFavView() {
		mFavIconView.setImageResource(R.drawable.detail_menu_favorite);
	}

	/**
	 * Takes the shop id and the promotion id in that order. The loading dialog closes on any
	 * result, and a null result shows nothing.
	 */
	private class ShowPromTask extends AsyncTask<String, Void, Promotion> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Promotion doInBackground(String... params) {
			String shopId = params[0];
			String promId = params[1];
			return mParser.inflatePromotion(mParser
					.parseShop(mRequestGenerator.getPromotionRequest(shopId,
							promId)));
		}

		@Override
		protected void onPostExecute(Promotion prom) {
			dismissLoading();
			if (prom != null) {
				ViewUtils.showPromDialog(RecommendDetailActivity.this, prom,
						imageManager);
			}
		}

	}

}
