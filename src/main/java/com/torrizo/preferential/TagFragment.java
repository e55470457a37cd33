/*
 * Shows a two-pane category browser. The left list holds main tags and the right list holds the
 * sub tags of the checked main tag; tapping a sub tag opens a result screen with its type id and
 * name. Tags depend on the city, so loading waits for a position, resolves it to a city through
 * one request, then fetches that city's tags off the UI thread and hands them to the main adapter.
 * The two adapters are linked by state: drawing the checked main row pushes its sub tags into the
 * sub adapter. The search button opens the search screen.
 */
package com.torrizo.preferential;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.data.model.IconTag;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Tag;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.PositionProvider.PositionListener;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.widget.IconTagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagFragment extends Fragment implements OnClickListener, PositionListener{
	private MainTagAdapter mMainTagAdapter;
	private SubTagAdapter mSubTagAdapter;
	
	private View mContentView;
	
	private JsonParser mParser;
	private RequestGenerator mRequestGenerator;
	private PositionProvider mPositionProvider;

	private ListView mLeftContentView;
	private ListView mRightContentView;
	private ListView mHistoryView;
	private View mSearchView;
	private Activity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mParser = new JsonParser(mActivity);
		mRequestGenerator = new RequestGenerator();
		mPositionProvider = new PositionProvider();
		// Inflated with no parent; the views used later are looked up in the activity, not in this
		// returned view.
		return inflater.inflate(R.layout.tag_fragment_content, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews runs before initViews, and both run before startLoadTag, so the adapters exist
		// by the time a tag task finishes.
		findViews();
		initViews();
		startLoadTag();
	}
	
	/**
	 * Without a position it registers for onPositionUpdated instead of loading.
	 */
	public void startLoadTag() {
		Position pos = mPositionProvider.getPosition();
		if (pos == null) {
			mPositionProvider.setPositionListener(this);
		} else {
			new GetTagTask().execute(pos);
		}
	}

	private void findViews() {
		mLeftContentView = (ListView) mActivity.findViewById(R.id.left_content);
		mRightContentView = (ListView) mActivity.findViewById(R.id.right_content);
		mContentView = mActivity.findViewById(R.id.content);
	}
	
	private void initViews() {
		mMainTagAdapter = new MainTagAdapter();
		mLeftContentView.setAdapter(mMainTagAdapter);
		mLeftContentView.setOnItemClickListener(mMainTagAdapter);
		mSubTagAdapter = new SubTagAdapter();
		mRightContentView.setAdapter(mSubTagAdapter);
		mRightContentView.setOnItemClickListener(mSubTagAdapter);
		getActivity().findViewById(R.id.search).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent intent = new Intent("com.torrizo.preferential.OPEN_SEARCH");
			startActivity(intent);
			break;
		}
	}
	
	public class SubTagAdapter extends BaseAdapter implements OnItemClickListener {
		/**
		 * Replaced as a whole by MainTagAdapter.enableItem; it starts empty so getCount works
		 * before any main tag is drawn.
		 */
		private List<Tag> subTags = new ArrayList<Tag>();

		public void setSubTags(List<Tag> subTags) {
			this.subTags = subTags;
		}
		
		@Override
		public int getCount() {
			return subTags.size();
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
			if (view == null) {
				// The root of search_sub_tag must be a TextView, because the line below casts it
				// to one.
				view = LayoutInflater.from(mActivity).inflate(R.layout.search_sub_tag, parent, false);
			}
			((TextView) view).setText(subTags.get(position).name);
			return view;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int pos,
				long id) {
			// pos indexes subTags directly, since this list has no header.
			Tag subTag = subTags.get(pos);
			Intent intent = new Intent("com.torrizo.preferential.VIEW_TAG_RESULT");
			intent.putExtra("type_id", subTag.typeId);
			intent.putExtra("type_name", subTag.name);
			startActivity(intent);
		}
		
	}

	public class MainTagAdapter extends BaseAdapter implements OnItemClickListener {
		/**
		 * Row drawn as checked; starting at 0 means the first main tag's sub tags appear as soon
		 * as tags load.
		 */
		private int checkedPosition = 0;
		private List<IconTag> mTags = new ArrayList<IconTag>();
		
		@Override
		public int getCount() {
			return mTags.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setTags(List<IconTag> tags) {
			mTags = tags;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IconTagView view;
			if (convertView == null) {
				view = (IconTagView) LayoutInflater.from(mActivity).
						inflate(R.layout.search_icon_tag, parent, false);
			} else {
				view = (IconTagView) convertView;
			}
			IconTag it = mTags.get(position);
			view.fillData(it);
			
			// Only the checked row calls enableItem, so the sub list is refilled each time that
			// row is drawn.
			if(checkedPosition == position) {
				enableItem(view, it);
			} else {
				view.uncheck();
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int pos,
				long id) {
			// This only records the choice. The redraw makes getView check the new row and load
			// its sub tags; for example, tapping row 2 shows row 2's sub tags on the right and
			// unchecks the other rows.
			checkedPosition = pos;
			notifyDataSetChanged();
		}
		
		private void uncheckAllChilds(ViewGroup vg) {
			for (int i = 0; i < vg.getChildCount(); i++) {
				((IconTagView) vg.getChildAt(i)).uncheck();
			}
		}
		
		/**
		 * Called while the checked row is drawn: it toggles that row's view and shows its subTags
		 * in the right list.
		 */
		private void enableItem(View view, IconTag it) {
			IconTagView icv = (IconTagView) view;
			icv.toggle();
			mSubTagAdapter.setSubTags(it.subTags);
			mSubTagAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPositionUpdated() {
		Position pos = mPositionProvider.getPosition();
		new GetTagTask().execute(pos);
	}

	private class GetTagTask extends
			AsyncTask<Position, Void, List<IconTag>> {
		@Override
		protected List<IconTag> doInBackground(Position... params) {
			// The first request maps the position to a city; with no city the task returns null
			// and both lists stay as they are.
			Position pos = params[0];
			String url = mRequestGenerator.getCityRequestUrl(pos);
			JSONObject resp = mParser.parseUrl(url);
			String city = mParser.inflateCity(resp);
			if (city == null) {
				return null;
			}
			List<IconTag> tags = mParser.inflateTags(mParser.parseSys(mRequestGenerator.getTagRequest(city)));
			return tags;
		}

		@Override
		protected void onPostExecute(List<IconTag> tags) {
			// A null result leaves the previous tags in place.
			if (tags != null) {
				mMainTagAdapter.setTags(tags);
				mMainTagAdapter.notifyDataSetChanged();
			}
		}
	}
}
