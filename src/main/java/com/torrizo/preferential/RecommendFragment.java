/*
 * Shows a paged list of promotions for the user's city, filtered by a category tag picked from a
 * horizontal menu, with pull-down to reload and pull-up to append. At startup it waits until
 * PositionProvider has a position. GetInitPageTask then resolves the city from that position and
 * fetches page 1 off the main thread, and GetNextPageTask fetches page mPage + 1. Both share
 * AbsGetPageTask, whose onPostExecute restores the list's pull mode and, only for a non-empty
 * answer, updates RecommendAdapter and the page counter. Each adapter row loads a bank icon and a
 * photo through the shared image loader and lists the discount weekdays as tags.
 */
package com.torrizo.preferential;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.data.model.MenuTag;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.utils.CommonMethod;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.NetUtils;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.WeiboManager;
import com.torrizo.preferential.widget.CustomStarView;
import com.torrizo.preferential.widget.HorizontalScrollBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendFragment extends Fragment implements View.OnClickListener,
        HorizontalScrollBar.OnCategoryClickListener {

    private PullToRefreshListView mFakeListView;
    private ListView mListView;
    private ImageView mAbRightView;
    private View mAbLeftView;
    private HorizontalScrollBar mHorizontalScrollBar;
    private RecommendAdapter mAdapter;
    /**
     * The last page number that came back with rows. It starts at 1 and each successful first-page
     * load resets it to 1, so the next pull-up asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * The city resolved from the current position. It stays null until a lookup succeeds, and a
     * later failed lookup keeps the previous value.
     */
    private String mCity;

    /**
     * The category filter sent with list requests. It is null until a category is chosen and empty
     * for "全部", and the tag "今日" switches to the today-list request.
     */
    private String mTagName;

    private PositionProvider mPositionProvider;
    private WeiboManager mWeiboManager;
    private JsonParser mParser;
    private RequestGenerator mRequestGenerator;

    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created only when absent, so a repeated onCreate on the same instance
        // keeps the rows already loaded.
        if (mAdapter == null) {
            mAdapter = new RecommendAdapter();
        }
        mPositionProvider = new PositionProvider();
        mWeiboManager = new WeiboManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no parent container the fragment has no view.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.recommend_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parser and request builder must exist before the page and menu tasks below run,
        // because those tasks call them.
        mParser = new JsonParser(getActivity());
        mRequestGenerator = new RequestGenerator();

        // Order matters: the image tag factory must be ready before initViews attaches the adapter
        // and rows can bind, and findViews must fill the view fields that initViews uses.
        initImageLoader();
        findViews();
        initViews();
        // The loading indicator stays up and pulling stays disabled until the first page's answer
        // arrives; onPostExecute switches the mode to BOTH.
        if (needToRefresh()) {
            mFakeListView.showLoading();
            mFakeListView.setMode(Mode.DISABLED);
            if (mPositionProvider.hasLoadedPosition()) {
                new GetInitPageTask().execute();
            } else {
                mPositionProvider.setPositionListener(mInitPageListener);
            }
        }
        // Menu tags are fetched on every call, whether or not the list needs a refresh.
        new GetMenuTask().execute();
    }

    /**
     * True on first display, because the city is not yet known, or when the list holds no rows,
     * for example after an empty first answer.
     */
    private boolean needToRefresh() {
        return mAdapter.getCount() == 0 || mCity == null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns; nothing is reloaded here.
        if (!NetUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.network_unavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void initImageLoader() {
        imageManager = PreferentialApplication.getImageLoader();
        // Images are requested at 240 by 89 dp converted to pixels, and a loading drawable shows
        // until they arrive.
        imageTagFactory = ImageTagFactory.newInstance(CommonMethod.toPx(getActivity(), 240),
                CommonMethod.toPx(getActivity(), 89), R.drawable.rectangle_loading);
        imageTagFactory.setSaveThumbnail(true);
        imageTagFactory.setAnimation(R.anim.fade_in);
    }

    private void findViews() {
        // Views are looked up through the activity, so the fragment's layout must already be
        // attached, which holds by onActivityCreated.
        mFakeListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.refreshable_list);
        mFakeListView.setOnRefreshListener(mRefreshListener);
        // This is the inner ListView wrapped by the pull-to-refresh widget; the adapter and item
        // clicks go on it.
        mListView = mFakeListView.getRefreshableView();
        mAbRightView = (ImageView) getActivity().findViewById(R.id.ab_right);
        mAbLeftView = getActivity().findViewById(R.id.ab_left);
        mHorizontalScrollBar = (HorizontalScrollBar) getActivity().findViewById(
                R.id.horizontal_scroll_bar);
    }

    private void initViews() {
        TextView title = (TextView) getActivity().findViewById(R.id.ab_title);
        title.setText(R.string.title_recommend);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mAbRightView.setVisibility(View.VISIBLE);
        mAbRightView.setOnClickListener(this);
        mAbRightView.setImageResource(R.drawable.ab_bank);
        mAbLeftView.setOnClickListener(this);
    }

    /**
     * Runs on the task's background thread, because AbsGetPageTask calls getRequest from
     * doInBackground, so the network call for the city lookup stays off the main thread. Returns
     * null while no city has ever been resolved.
     */
    private JSONObject getInitPageRequest() {
        configureCity();

        JSONObject request = null;
        if (mCity != null) {
            // Page 1 is asked for explicitly, and the "今日" tag uses its own request without a tag
            // name.
            if ("今日".equals(mTagName)) {
                request = mRequestGenerator.getTodayPromotionListRequest(
                        mWeiboManager.readYouhuiUid(), mCity, 1);
            } else {
                request = mRequestGenerator.getPromotionListRequest(
                        mWeiboManager.readYouhuiUid(), mCity, 1, mTagName);
            }
        }
        return request;
    }

    /**
     * Builds a lookup URL from the current position, fetches and parses it, and keeps the previous
     * city when the parse yields null.
     */
    private void configureCity() {
        Position pos = mPositionProvider.getPosition();
        String url = mRequestGenerator.getCityRequestUrl(pos);
        String city = mParser.inflateCity(mParser.parseUrl(url));
        if (city != null) {
            mCity = city;
        }
    }

    /**
     * Requests one page past the last successful one and does not resolve the city again. Example:
     * after pages 1 and 2 have loaded, mPage is 2 and page 3 is requested; if page 3 comes back
     * empty, mPage stays 2 and the next pull asks for page 3 again.
     */
    private JSONObject getNextPageRequest() {
        JSONObject request;
        if ("今日".equals(mTagName)) {
            request = mRequestGenerator.getTodayPromotionListRequest(
                    mWeiboManager.readYouhuiUid(), mCity, mPage + 1);
        } else {
            request = mRequestGenerator.getPromotionListRequest(mWeiboManager.readYouhuiUid(),
                    mCity, mPage + 1, mTagName);
        }
        return request;
    }

    /**
     * Loads page 1, replaces the adapter's rows and resets the counter to 1.
     */
    private class GetInitPageTask extends AbsGetPageTask {

        @Override
        protected void setRecommendToAdapter(List<Promotion> proms) {
            mAdapter.setProms(proms);
        }

        @Override
        protected void setPage() {
            mPage = 1;
        }

        @Override
        protected JSONObject getRequest() {
            return getInitPageRequest();
        }
    }

    /**
     * Loads the next page, appends its rows and advances the counter by one.
     */
    private class GetNextPageTask extends AbsGetPageTask {
        @Override
        protected void setRecommendToAdapter(List<Promotion> proms) {
            mAdapter.addProms(proms);
        }

        @Override
        protected void setPage() {
            mPage++;
        }

        @Override
        protected JSONObject getRequest() {
            return getNextPageRequest();
        }
    }

    /**
     * Used when no position was loaded at startup: it starts the first-page load once a position
     * arrives.
     */
    private PositionProvider.PositionListener mInitPageListener = new PositionProvider.PositionListener() {

        @Override
        public void onPositionUpdated() {
            new GetInitPageTask().execute();
        }

    };

    /**
     * A template for page loads, in which each subclass chooses the request, how the rows reach
     * the adapter and how mPage moves.
     */
    private abstract class AbsGetPageTask extends AsyncTask<Void, Void, List<Promotion>> {
        @Override
        protected List<Promotion> doInBackground(Void... params) {
            List<Promotion> proms = mParser.inflatePromotionList(getRequest());
            CommonMethod.waitForSliding();
            return proms;
        }

        protected abstract JSONObject getRequest();

        @Override
        protected void onPostExecute(List<Promotion> proms) {
            // Every answer ends the loading and refresh indicators and restores pulling. A null or
            // empty result leaves the list and the page counter as they were.
            mFakeListView.hideLoading();
            mFakeListView.setMode(Mode.BOTH);
            mFakeListView.onRefreshComplete();
            if (proms != null && proms.size() != 0) {
                setRecommendToAdapter(proms);
                mAdapter.notifyDataSetChanged();
                setPage();
            }
        }

        protected abstract void setPage();

        protected abstract void setRecommendToAdapter(List<Promotion> proms);

    }

    /**
     * Fetches the menu's category tags in the background. Only when some came back does it fill
     * the scroll bar and register this fragment for category clicks.
     */
    private class GetMenuTask extends AsyncTask<Void, Void, List<MenuTag>> {
        @Override
        protected List<MenuTag> doInBackground(Void... params) {
            return mParser.parseRecommendMenuTags();
        }

        @Override
        protected void onPostExecute(List<MenuTag> tags) {
            if (tags.size() != 0) {
                mHorizontalScrollBar.setupTags(tags);
                mHorizontalScrollBar.setOnCategoryClickListener(RecommendFragment.this);
            }
        }
    }

    /**
     * Pull-down reloads page 1 for the current tag; pull-up appends the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    new GetInitPageTask().execute();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    new GetNextPageTask().execute();
                }
            };

    @Override
    public void onClick(View v) {
        MainActivity act = (MainActivity) getActivity();
        // ab_right opens the bank setup only for a logged-in user and otherwise starts the Weibo
        // login; ab_left toggles the main activity's side menu.
        switch (v.getId()) {
            case R.id.ab_right:
                if (!mWeiboManager.hasLogin()) {
                    mWeiboManager.login((MainActivity) getActivity());
                    break;
                }
                Intent intent = new Intent("com.torrizo.preferential.CONFIG_BANK");
                startActivity(intent);
                break;
            case R.id.ab_left:
                act.toggle();
                break;
        }
    }

    @Override
    public void onClickCategory(MenuTag tag) {
        // "全部" becomes an empty tag name in requests, and any other tag name is sent unchanged.
        if ("全部".equals(tag.name)) {
            mTagName = "";
        } else {
            mTagName = tag.name;
        }
        // The old tag's rows go, and the list is shown as refreshing and loading while page 1 is
        // reloaded for the new tag. The reload replaces the list and resets the page counter.
        mAdapter.setProms(new ArrayList<Promotion>());
        mAdapter.notifyDataSetChanged();
        mFakeListView.setRefreshing(true);
        mFakeListView.showLoading();
        new GetInitPageTask().execute();
    }

    /**
     * Backs the list with the current promotions and opens a promotion's detail screen when a row
     * is clicked.
     */
    public class RecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<Promotion> mProms = new ArrayList<Promotion>();

        /**
         * Stores the given list itself, not a copy, so later addProms calls append to that same
         * list.
         */
        public void setProms(List<Promotion> proms) {
            mProms = proms;
        }

        public void addProms(List<Promotion> proms) {
            mProms.addAll(proms);
        }

        @Override
        public int getCount() {
            return mProms.size();
        }

        @Override
        public Object getItem(int position) {
            return mProms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public void onItemClick(AdapterView adapter, View view, int pos, long id) {
            // The click position is one higher than the row's index in mProms, so a click reported
            // at position 1 opens mProms.get(0).
            Promotion prom = mProms.get(pos - 1);
            Intent intent = new Intent("com.torrizo.preferential.VIEW_RECOMMEND_DETAIL");
            // Only the promotion id is passed to the detail screen.
            intent.putExtra("prom_id", prom.id);
            startActivity(intent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder as its tag, and a fresh row is
            // inflated and given one here, so bindView can always read the tag.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_recommend,
                        mListView, false);
                ViewHolder holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.photo = (ImageView) view.findViewById(R.id.photo);
                holder.description = (TextView) view.findViewById(R.id.description);
                holder.range = (TextView) view.findViewById(R.id.time_range);
                holder.dayOfWeek = (TextView) view.findViewById(R.id.day_of_week);
                holder.starView = (CustomStarView) view.findViewById(R.id.star);
                holder.tagsView = (ViewGroup) view.findViewById(R.id.week_tags);
                view.setTag(holder);
            }
            bindView(view, position);

            return view;
        }

        private void bindView(View view, int pos) {
            ViewHolder holder = (ViewHolder) view.getTag();
            Promotion prom = mProms.get(pos);

            holder.description.setText(getString(R.string.recommend_item_description,
                    prom.bankSimpleName, prom.title));
            holder.range.setText(prom.getTimeRange());

            // load receives only the view, so each image's URL travels in the tag set just before
            // the call.
            setImageTag(holder.icon, prom.getBankIconUrl());
            loadImage(holder.icon);
            setImageTag(holder.photo, prom.imageUrl);
            loadImage(holder.photo);

            holder.starView.setRating(prom.getRate());

            // A recycled row still holds the previous promotion's week tags, so they are cleared
            // before the new ones are added.
            holder.tagsView.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (String week : prom.getDiscountWeeks()) {
                TextView tv = (TextView) inflater.inflate(R.layout.week_item,
                        holder.tagsView, false);
                tv.setText(week);
                holder.tagsView.addView(tv);
            }
        }

        private void setImageTag(ImageView view, String url) {
            // The tag carries the URL together with the size, placeholder, thumbnail setting and
            // animation configured in initImageLoader.
            view.setTag(imageTagFactory.build(url, getActivity()));
        }

        private void loadImage(ImageView view) {
            imageManager.getLoader().load(view);
        }

        /**
         * Caches one row's child views and is stored as that row's tag.
         */
        class ViewHolder {
            ImageView icon;
            ImageView photo;
            TextView description;
            TextView range;
            TextView dayOfWeek;
            CustomStarView starView;
            ViewGroup tagsView;
        }
    }
}
