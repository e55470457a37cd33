/*
 * Shows the signed-in user's saved shops and saved promotions in one list. When the view is
 * created, a task takes the uid from WeiboManager, fetches and parses both lists off the main
 * thread, then hands them to the adapter and refreshes it. The adapter lays out a label, the
 * shops, a second label and then the promotions, and it works out every row's kind from its
 * position alone. Tapping a shop or promotion opens the matching detail screen by intent action
 * with that item's id; tapping a label does nothing. The left action-bar button toggles the host's
 * menu.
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
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.ShopListItemGenerator;
import com.torrizo.preferential.utils.WeiboManager;
import com.torrizo.preferential.widget.ShopListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved shops, then the saved promotions, each under its label.
 */
public class FavoriteFragment extends Fragment implements View.OnClickListener {
    private FavoriteAdapter mAdapter;
    private JsonParser mParser;
    private RequestGenerator mRequestGenerator;
    private WeiboManager mWeiboManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container there is nowhere to show the view, so nothing is built and no load
        // starts.
        if (container == null) {
            return null;
        }
        mParser = new JsonParser(getActivity());
        mRequestGenerator = new RequestGenerator();
        mWeiboManager = new WeiboManager(getActivity());

        View root = inflater.inflate(R.layout.favorite_fragment, container, false);
        root.findViewById(R.id.ab_left).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.ab_title)).setText(R.string.title_favorite);
        mAdapter = new FavoriteAdapter();
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mAdapter);
        // The task writes into mAdapter, so it must start after the adapter is created above.
        new GetFavoritesTask().execute(mWeiboManager.readYouhuiUid());
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_left:
                ((MainActivity) getActivity()).toggle();
                break;
        }
    }

    private class GetFavoritesTask extends AsyncTask<String, Void, Void> {
        private List<Shop> mShops;
        private List<Promotion> mProms;

        @Override
        protected Void doInBackground(String... params) {
            String uid = params[0];
            // Both requests run one after the other on this background thread, and the adapter
            // sees neither list until both are done.
            mShops = mParser.inflateFavShops(mParser.parseUser(
                    mRequestGenerator.getSavedShopRequest(uid)));
            mProms = mParser.inflateFavProms(mParser.parseUser(
                    mRequestGenerator.getSavedPromRequest(uid)));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both lists are swapped in together on the main thread, so getCount and getItem never
            // pair a new list with an old one.
            mAdapter.mShops = mShops;
            mAdapter.mProms = mProms;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows: the shops label, the shops, the promotions label, the promotions.
     */
    public class FavoriteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * These four values match the 4 returned by getViewTypeCount, and ListView recycles views
         * only within the same value.
         */
        public static final int TYPE_LABEL = 0;
        public static final int TYPE_SHOP = 1;
        public static final int TYPE_TEMP_SHOP = 2;
        public static final int TYPE_PROM = 3;

        /**
         * Start empty, so before loading ends the count is 2 and only the two labels show.
         */
        List<Shop> mShops = new ArrayList<Shop>();
        List<Promotion> mProms = new ArrayList<Promotion>();
        private ShopListItemGenerator mItemGen = new ShopListItemGenerator(getActivity());

        @Override
        public int getCount() {
            // The 2 counts the two label rows; for example, 3 shops and 2 promotions give 7 rows.
            return 2 + mShops.size() + mProms.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions 0 and shops+1 are the labels and fall through to null. For example, with 3
            // shops, positions 1 to 3 are shops 0 to 2, position 4 is the promotions label, and
            // position 5 maps to promotion 0.
            if (position > 0 && position <= mShops.size()) {
                return mShops.get(position - 1);
            }
            if (position > mShops.size() + 1) {
                return mProms.get(position - mShops.size() - 2);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // A null item marks a label row, so labels need no model objects of their own.
            Object item = getItem(position);
            if (item instanceof Shop) {
                return ((Shop) item).isTemp() ? TYPE_TEMP_SHOP : TYPE_SHOP;
            }
            return item == null ? TYPE_LABEL : TYPE_PROM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            Object item = getItem(position);
            if (type == TYPE_SHOP || type == TYPE_TEMP_SHOP) {
                Shop shop = (Shop) item;
                // The cast holds because a recycled view always comes from the same view type, and
                // both shop types are built by mItemGen.
                ShopListItemView itemView = (ShopListItemView) convertView;
                if (itemView == null) {
                    // Subtracting TYPE_SHOP turns the two shop types into 0 and 1 for the
                    // generator.
                    itemView = mItemGen.newView(parent, type - TYPE_SHOP, shop.isTemp());
                    // The holder is built once per new view and kept as its tag for later binds.
                    itemView.setTag(mItemGen.buildHolder(itemView));
                }
                mItemGen.bindView(itemView, shop);
                itemView.configureTags(shop.tags);
                return itemView;
            }
            // Label rows and promotion rows are both TextViews but come from different layouts;
            // their separate view types keep a recycled label from being reused as a promotion
            // row.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) LayoutInflater.from(getActivity()).inflate(
                        type == TYPE_LABEL ? R.layout.recommend_detail_list_label
                                : R.layout.centered_text, parent, false);
            }
            if (type == TYPE_LABEL) {
                // Position 0 is the shops label, so the only other label is the promotions label.
                view.setText(position == 0 ? R.string.fav_shops : R.string.fav_proms);
            } else {
                view.setText(((Promotion) item).getFullTitle());
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int pos, long id) {
            // Labels return null here, so they match neither branch and a tap on them does
            // nothing.
            Object item = getItem(pos);
            if (item instanceof Shop) {
                Intent intent = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL");
                intent.putExtra("shop_id", ((Shop) item).id);
                startActivity(intent);
            } else if (item instanceof Promotion) {
                Intent intent = new Intent("com.torrizo.preferential.VIEW_RECOMMEND_DETAIL");
                intent.putExtra("prom_id", ((Promotion) item).id);
                startActivity(intent);
            }
        }
    }
}
