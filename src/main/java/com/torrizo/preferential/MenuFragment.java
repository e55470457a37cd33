/*
 * Builds the left navigation list: row 0 is a header with the saved Weibo name and round portrait,
 * or a sign-in prompt with the Sina icon, and each later row is one entry of the left_menu_items
 * string array. onCreate prepares the inflater, Weibo helpers and image loader that the adapter
 * uses later. onActivityCreated installs MenuAdapter as both the list adapter and the item click
 * listener. Clicks on rows and header buttons are passed to MainActivity, which swaps the content.
 * The adapter only tracks which row is highlighted.
 */
package com.torrizo.preferential;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.novoda.imageloader.core.util.DirectLoader;
import com.weibo.sdk.android.Weibo;
import com.torrizo.preferential.data.model.WeiboInfo;
import com.torrizo.preferential.utils.BitmapUtils;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.preferential.utils.WeiboManager;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends ListFragment {

	public static final String TAG = "MenuFragment";

	/**
	 * Created in onActivityCreated and null before that, which is why updateWeiboStatus checks it.
	 */
	private MenuAdapter mAdapter;

	private LayoutInflater mInflater;

	private ListView mListView;

	private Fragment mShopFragment;

	private Fragment mRecomendFragment;

	/**
	 * Captured in onCreateView; bindContent uses it to resolve row background colours.
	 */
	private Activity mActivity;

	/**
	 * Read on every header bind to choose between the saved account and the sign-in prompt.
	 */
	private WeiboKeeper mWeiboKeeper;

	private Weibo mWeibo;

	/**
	 * Decides whether portrait and favourites clicks go straight to a screen or start the login
	 * flow first.
	 */
	private WeiboManager mWeiboManager;

	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		initImageLoader();

		mInflater = LayoutInflater.from(getActivity());

		mWeiboKeeper = new WeiboKeeper(getActivity());
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://sso.example/service/user/sinalogin.ashx");

		mWeiboManager = new WeiboManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		return inflater.inflate(R.layout.menu_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new MenuAdapter();
		setListAdapter(mAdapter);
		mListView = getListView();
		// The adapter is also the click listener, so it can update mSelectedPosition and redraw
		// itself directly.
		mListView.setOnItemClickListener(mAdapter);
	}

	private void switchFragment(Fragment fragment) {
		// Returns quietly when the fragment is detached; content only switches when the host is a
		// MainActivity.
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment);
		}
	}

	/**
	 * 刷新微博头像和用户名
	 */
	public void updateWeiboStatus() {
		// Redrawing makes bindHeader read WeiboKeeper again, so the header shows the account saved
		// after a login.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter positions run one ahead of mMenus because position 0 is the header, so position 2
	 * shows mMenus.get(1).
	 */
	public class MenuAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener, View.OnClickListener {

		public final int TYPE_INDEX_HEADER = 0;
		public final int TYPE_INDEX_CONTENT = 1;
		public final int TYPE_COUNT = 2;
		/**
		 * Icons are looked up by the index of each string in left_menu_items, so that array and
		 * these two icon arrays must keep the same order and length.
		 */
		public final int[] ICONS = { R.drawable.location, R.drawable.bank,
				R.drawable.collection };
		public final int[] ICONS_CHECKED = {
				R.drawable.location_highlight, R.drawable.bank_highlight,
				R.drawable.collection_highlight };

		private List<MenuHolder> mMenus;
		/**
		 * Adapter position of the highlighted row; it starts at 1 so the first menu entry is
		 * highlighted, and the header at 0 is never selected.
		 */
		private int mSelectedPosition = 1;

		public MenuAdapter() {
			mMenus = new ArrayList<MenuHolder>();

			String[] strs = getResources().getStringArray(
					R.array.left_menu_items);

			for (int i = 0; i < strs.length; i++) {
				MenuHolder holder = new MenuHolder();
				holder.label = strs[i];
				holder.icon = ICONS[i];
				holder.iconChecked = ICONS_CHECKED[i];
				mMenus.add(holder);
			}
		}

		@Override
		public int getItemViewType(int pos) {
			// With two view types the ListView recycles header and menu rows separately, so a
			// convertView always has the layout of its own type.
			return pos == 0 ? TYPE_INDEX_HEADER : TYPE_INDEX_CONTENT;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getCount() {
			// One extra row for the header.
			return mMenus.size() + 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			int viewType = getItemViewType(position);

			// Inflates only when no recycled view is offered; the binding below runs for both
			// fresh and recycled rows.
			if (view == null) {
				switch (viewType) {
				case TYPE_INDEX_HEADER:
					view = mInflater.inflate(R.layout.list_item_left_header,
							parent, false);

					break;
				case TYPE_INDEX_CONTENT:
					view = mInflater.inflate(R.layout.list_item_left_menu,
							parent, false);
					break;
				}

			}

			if (viewType == TYPE_INDEX_HEADER) {
				bindHeader(view);
			} else if (viewType == TYPE_INDEX_CONTENT) {
				bindContent(view, position);
			}

			return view;
		}

		private void bindHeader(View view) {
			ViewGroup header = (ViewGroup) view;
			header.findViewById(R.id.setting).setOnClickListener(this);
			header.findViewById(R.id.weibo_portrait).setOnClickListener(this);

			ImageView photo = (ImageView) header
					.findViewById(R.id.weibo_portrait);
			TextView name = (TextView) header.findViewById(R.id.weibo_name);

			// A null result means no saved account, so the prompt text and the Sina icon, cropped
			// to a circle, are shown.
			WeiboInfo info = mWeiboKeeper.readWeiboInfo();
			if (info == null) {
				name.setText(R.string.login_using_sina);

				Bitmap bitmap = BitmapUtils
						.getCircularBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.sina_icon));

				photo.setImageBitmap(bitmap);

			} else {
				name.setText(info.name);

				// The portrait is downloaded off the main thread, and a new download starts each
				// time the header is bound.
				new DownloadPhotoTask(photo).execute(info.portraitUrl);
			}
		}

		private void bindContent(View view, int pos) {
			TextView tv = (TextView) view.findViewById(R.id.label);
			MenuHolder holder = mMenus.get(pos - 1);
			tv.setText(holder.label);

			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			// Both branches set the icon and the background, because a recycled row may still
			// carry the highlight from another position.
			if (pos == mSelectedPosition) {
				icon.setImageResource(holder.iconChecked);
				view.setBackgroundColor(mActivity.getResources().getColor(
						R.color.secondary_background_highlight));

			} else {
				icon.setImageResource(holder.icon);
				view.setBackgroundColor(mActivity.getResources().getColor(
						R.color.transparent));
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.weibo_portrait:
				// A logged-in user goes to the recommendation screen; otherwise the login flow
				// starts.
				if (mWeiboManager.hasLogin()) {
					((MainActivity)getActivity()).switchToRecommend();
				} else {
					mWeiboManager.login((MainActivity) getActivity());
				}
				
				break;
			case R.id.setting:
				((MainActivity) getActivity()).switchToSetting();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			MainActivity mainActivity = (MainActivity) getActivity();

			// Position 1 opens the shop list, 2 opens recommendations, and 3 opens favourites or
			// starts login first; the header at 0 falls to default.
			switch (position) {
			case 1:
				mainActivity.switchToShopList();
				break;
			case 2:
				mainActivity.switchToRecommend();
				break;
			case 3:
				if (!mWeiboManager.hasLogin()) {
					mWeiboManager.login((MainActivity) getActivity());
				} else {
					mainActivity.switchToFavorite();
				}
				break;
			default:
				break;
			}

			// Any non-header tap moves the highlight, even when position 3 only starts a login.
			if (position != 0) {
				// 选中高亮显示
				mSelectedPosition = position;
				mAdapter.notifyDataSetChanged();
			}
		}

		private class MenuHolder {
			// 图标
			int icon;
			// 文字
			String label;
			// 选中的图标
			int iconChecked;
		}
	}

	/**
	 * Uses the ImageManager shared by the application; tags built here show a loading placeholder,
	 * save thumbnails and fade in.
	 */
	private void initImageLoader() {
		imageManager = PreferentialApplication.getImageLoader();
		imageTagFactory = ImageTagFactory.newInstance(getActivity(),
				R.drawable.loading_transparent);
		imageTagFactory.setSaveThumbnail(true);
		imageTagFactory.setAnimation(R.anim.fade_in);
	}

	private void loadPhoto(ImageView view, String url) {
		// The loader takes the URL from the view's tag, so the tag has to be set before load is
		// called.
		view.setTag(imageTagFactory.build(url, getActivity()));
		imageManager.getLoader().load(view);
	}

	/**
	 * Downloads the URL given first to execute in the background, then crops it to a circle on the
	 * main thread; a null bitmap leaves the current image in place.
	 */
	private class DownloadPhotoTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mPhoto;

		public DownloadPhotoTask(ImageView v) {
			mPhoto = v;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			return new DirectLoader().download(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				mPhoto.setImageBitmap(BitmapUtils.getCircularBitmap(bitmap));
			}
		}
	}
}
