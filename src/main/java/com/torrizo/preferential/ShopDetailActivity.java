/*
 * Shows the details of one shop. onCreate reads "shop_id" from the intent and starts
 * GetDetailTask, which fetches and parses a ShopExtra off the main thread, then fills the header
 * views, the favourite icon and the ShopDetailAdapter list. mShopExtra is state shared by the task
 * and the click handlers; every handler that reads it skips the action or shows a toast while it
 * is null. Scroll callbacks move a layer view and fade the title text as the header photo row
 * scrolls away. Marking a favourite needs a Weibo login: without one an SSO authorization starts,
 * its result comes back through onActivityResult, and after a successful login the shop is marked.
 */
package com.torrizo.preferential;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.utils.AccessTokenKeeper;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.LoadWeiboDataTask;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.SendManager;
import com.torrizo.preferential.utils.ViewUtils;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.preferential.utils.WeiboManager;
import com.torrizo.preferential.widget.AddressSectionView;
import com.torrizo.preferential.widget.CardSectionView;
import com.torrizo.preferential.widget.CustomStarView;
import com.torrizo.preferential.widget.DetailSectionView;
import com.torrizo.preferential.widget.DianpingSectionView;
import com.torrizo.preferential.widget.GrouponSectionView;
import com.torrizo.preferential.widget.PromSectionView;
import com.torrizo.preferential.widget.SinaSectionView;
import com.torrizo.preferential.widget.TelSectionView;
import com.torrizo.preferential.widget.TicketSectionView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click and scroll listener: onClick dispatches on the view id, and onScroll
 * drives the header layer and the title fade.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "ShopDetailActivity";

    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;

    private LayoutInflater mInflater;
    private RequestGenerator mRequestGenerator;
    private JsonParser mParser;
    private SendManager mSendManager;
    private WeiboManager mWeiboManager;
    private WeiboKeeper mWeiboKeeper;
    private Weibo mWeibo;

    private ShopDetailAdapter mAdapter;
    private ShopExtra mShopExtra;

    /**
     * Mirrors the favourite icon. It is set from the loaded ShopExtra in updateMenuItems and
     * flipped only when markShopFav or unmarkShopFav returns true, so a failed call leaves both
     * the flag and the icon unchanged.
     */
    private boolean mIsFavourite;
    
    private View mLayerView;
    private View mHeaderLayerView;
    private ListView mListView;
    private TextView mShopNameView;
    private TextView mMainTitleView;
    private TextView mSubTitleView;
    private TextView mPriceView;
    private CustomStarView mStarView;
    private ImageView mPhotoView;
    private ViewGroup mFavView;
    private ImageView mFavIconView;
    
    private View mBackView;
    /**
     * Pixel sizes read from dimension resources in onCreate; onScroll uses them to compute the
     * layer offset and the title alpha.
     */
    private int mPhotoHeaderHeight;
    private int mPhotoHeight;
    
    /**
     * Created only when the favourite menu is tapped without a login; onActivityResult forwards
     * results to it only when it is non-null.
     */
    public SsoHandler mSsoHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        mRequestGenerator = new RequestGenerator();
        mParser = new JsonParser(this);
        mSendManager = new SendManager(this);
        mWeiboManager = new WeiboManager(this);
        mWeiboKeeper = new WeiboKeeper(this);
        mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example/service/user/sinalogin.ashx");

        // Must run before any loadPhoto call or adapter binding, since both use imageTagFactory
        // and imageManager.
        initImageLoader();
        setContentView(R.layout.shop_detail);
        // If the extra is missing, shopId is null and is passed to GetDetailTask unchanged.
        String shopId = getIntent().getStringExtra("shop_id");
        
        mPhotoHeaderHeight = (int) getResources().getDimension(R.dimen.shop_detail_photo_header_height);
        mPhotoHeight = (int) getResources().getDimension(R.dimen.shop_detail_photo_height);
        
        // findViews must come first because initViews attaches the adapter and listeners to the
        // views it finds.
        findViews();
        initViews();
        // Started after the views exist, because onPreExecute shows the loading state and
        // onPostExecute writes into those views.
        new GetDetailTask().execute(shopId);
        
        overridePendingTransition(R.anim.slide_in_right, 
                R.anim.slide_out_left);
    }
    
    private void initImageLoader() {
        imageManager = PreferentialApplication.getImageLoader();
        imageTagFactory = ImageTagFactory.newInstance(
                this, R.drawable.loading_transparent);
        imageTagFactory.setSaveThumbnail(true);
        imageTagFactory.setAnimation(R.anim.fade_in);
    }
    
    /**
     * Tags the view with an image tag built for url, giving the loader what to fetch plus the
     * placeholder and fade animation set in initImageLoader; the load itself runs asynchronously.
     */
    private void loadPhoto(ImageView imageView, String url) {
        imageView.setTag(imageTagFactory.build(url, this));
        imageManager.getLoader().load(imageView);
    }
    
    private void findViews() {
        mListView = (ListView) findViewById(R.id.list);
        mMainTitleView = (TextView) findViewById(R.id.main_title);
        mSubTitleView = (TextView) findViewById(R.id.sub_title);
        mPhotoView = (ImageView) findViewById(R.id.photo);
        mBackView = findViewById(R.id.back);
        mShopNameView = (TextView) findViewById(R.id.shop_name);
        mPriceView = (TextView) findViewById(R.id.price);
        mStarView = (CustomStarView) findViewById(R.id.star);
        mLayerView = findViewById(R.id.layer);
        mHeaderLayerView = findViewById(R.id.header_layer);
        mFavView = (ViewGroup) findViewById(R.id.menu_fav);
        mFavIconView = (ImageView) mFavView.findViewById(R.id.icon);
    }
    
    private void initViews() {
        mAdapter = new ShopDetailAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mBackView.setOnClickListener(this);
        // Keeps a drawing cache of the photo so menu_send can copy the image that is currently
        // shown.
        mPhotoView.setDrawingCacheEnabled(true);
        findViewById(R.id.menu_send).setOnClickListener(this);
        findViewById(R.id.menu_fav).setOnClickListener(this);
        findViewById(R.id.menu_error).setOnClickListener(this);
        findViewById(R.id.menu_call).setOnClickListener(this);
        findViewById(R.id.menu_branch).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
            
        case R.id.menu_fav:
            // Without a login, a tap starts authorization instead of toggling; the shop is then
            // marked from WeiboDialogListener once the login data has loaded.
            if(!mWeiboManager.hasLogin()){
                mSsoHandler = new SsoHandler(this, mWeibo);
                mSsoHandler.authorize(new WeiboDialogListener());
                break;
            }
            // Nothing to save until the detail has arrived.
            if (mShopExtra == null) break;
            
            if (!mIsFavourite) {
                if (mWeiboManager.markShopFav(mShopExtra.id)) {
                    markFavView();
                    mIsFavourite = true;
                }
                
            } else {
                if (mWeiboManager.unmarkShopFav(mShopExtra.id)) {
                    unmarkFavView();
                    mIsFavourite = false;
                }
            }
            break;
            
        case R.id.menu_send:
            // The copy is a separate mutable ARGB_8888 bitmap, so the send dialog gets an image
            // that does not share the view's drawing cache; it stays null if there is no photo
            // view.
            Bitmap bitmap = null;
            if (mPhotoView != null) {
                bitmap = 
                    mPhotoView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            }
            if (mShopExtra != null) {
                mSendManager.buildDialog(mShopExtra, bitmap).show();
            }
            break;
            
        case R.id.menu_error: {
            if (mShopExtra == null) break;
            // An implicit intent chosen by its action string; the shop id goes in under "shop_id",
            // the same key this activity reads in onCreate.
            Intent intent = new Intent("com.torrizo.preferential.PICK_ERROR");
            
            Bundle b = new Bundle();
            b.putString("shop_id", mShopExtra.id);
            intent.putExtras(b);
            startActivity(intent);
            break;
        }
            
        case R.id.menu_call:
            // A missing or empty number list only shows a toast. Otherwise one dial intent is
            // built per number in the same order, so dialog row i dials tels[i].
            if (mShopExtra == null || mShopExtra.tels == null || mShopExtra.tels.length == 0) {
                Toast.makeText(this, R.string.telephone_not_available, Toast.LENGTH_SHORT).show();
            } else {
                buildDialog(mShopExtra.tels, composeTelIntents());
            }
            break;
            
        case R.id.menu_branch:
            // Picking a branch reloads this activity with that shop's detail through a new
            // GetDetailTask instead of opening another activity.
            if (mShopExtra == null || mShopExtra.shopList.size() == 0) {
                Toast.makeText(this, R.string.no_branch_shop, Toast.LENGTH_SHORT).show();
            } else {
                buildDialog(mShopExtra.shopList);
            }
            break;
        }
    }
    
    /**
     * content and intents are parallel arrays: the tapped row index picks the intent, so both must
     * have the same length.
     */
    private void buildDialog(final String[] content, 
            final Intent[] intents) {
        ArrayAdapter<String> adapter  = new ArrayAdapter<String>(this,       
                android.R.layout.simple_list_item_1, content);
        AlertDialog ad = new 
        AlertDialog.Builder(this)
            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(intents[which]);
                }
                
            })
            .create();
        ad.show();
    }
    
    /**
     * Copies the names in list order, so the tapped row index maps straight back to
     * shops.get(which).
     */
    private void buildDialog(final List<Shop> shops) {
        String[] names = new String[shops.size()];
        for (int i = 0; i < shops.size(); i++) {
            names[i] = shops.get(i).name;
        }
        ArrayAdapter<String> adapter  = new ArrayAdapter<String>(this,       
                android.R.layout.simple_list_item_1, names);
        AlertDialog ad = new 
        AlertDialog.Builder(this)
            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String shopId = shops.get(which).id;
                    new GetDetailTask().execute(shopId);
                }
            })
            .create();
        ad.show();
    }
    
    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call. For
     * example, tels {"123", "456"} gives two intents whose data are tel:123 and tel:456.
     */
    private Intent[] composeTelIntents() {
        Intent[] intents = new Intent[mShopExtra.tels.length];
        String[] tels = mShopExtra.tels;
        for (int index = 0; index < tels.length; index++) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + tels[index]));
            intents[index] = i;
        }
        return intents;
    }
    
    private void markFavView() {
        mFavIconView.setImageResource(R.drawable.detail_menu_favorite_select);
    }
    
    private void unmarkFavView() {
        mFavIconView.setImageResource(R.drawable.detail_menu_favorite);
    }
    
    /**
     * Returns the first attached child of the list, which is the header row only while position 0
     * is on screen.
     */
    private ImageView getListHeaderView() {
        return (ImageView) mListView.getChildAt(0);
    }
    
    /**
     * Syncs both the flag and the icon with the server's favourite state each time a detail loads,
     * including after a branch is picked.
     */
    private void updateMenuItems(ShopExtra shopExtra) {
        mIsFavourite = shopExtra.isFav();
        if (mIsFavourite) {
            markFavView();
        } else {
            unmarkFavView();
        }
    }
    
    
    /**
     * Lays out rows by position: the header at 0, then one address row, one row per phone number,
     * at most one ticket row, then card, promotion and groupon rows by count, then one sina row
     * and one dianping row.
     */
    public class ShopDetailAdapter extends BaseAdapter {
        private ShopExtra shopExtra;
        
        /**
         * Rows and view types reserved for the header, which comes before every counted section.
         */
        public final int FIXED_VIEW_COUNT = 1;  // Header View
        public final int FIXED_TYPE_COUNT = 1;  // Header View
        
        public final int TYPE_HEADER = 0;
        public final int TYPE_ADDRESS = 1;
        public final int TYPE_TEL = 2;
        public final int TYPE_TICKET = 3;
        public final int TYPE_CARD = 4;
        public final int TYPE_PROM = 5;
        public final int TYPE_GROUPON = 6;
        public final int TYPE_SINA = 7;
        public final int TYPE_DIANPING = 8;
        
        private int addressCount;
        private int telCount;
        private int ticketCount;
        private int cardCount;
        private int promCount;
        private int grouponCount;
        private int sinaCount;
        private int dianpingCount;
        private int totalCount;
        
        /**
         * Covers the type ids TYPE_HEADER through TYPE_DIANPING, 0 to 8, so the list can keep a
         * separate recycle pool for each type.
         */
        private int typeCount = 9;
        
        /**
         * Sina and dianping always give one row each. The other counts and totalCount stay 0 until
         * setShopExtra, so the list is empty before data arrives.
         */
        public ShopDetailAdapter() {
            sinaCount = 1;
            dianpingCount = 1;
        }
        
        /**
         * s.tels must be non-null here because its length is read. Example: 2 numbers, ticketCount
         * 5, cardCount 1, promotionCount 0, grouponCount 3 give total 1+1+2+1+1+0+3+1+1 = 11; any
         * number of tickets collapses to a single row.
         */
        public void setShopExtra(ShopExtra s) {
            shopExtra = s;
            addressCount = 1;
            telCount = s.tels.length;
            ticketCount = s.ticketCount == 0 ? 0 : 1;
            cardCount = s.cardCount;
            promCount = s.promotionCount;
            grouponCount = s.grouponCount;
            
            totalCount = addressCount + FIXED_VIEW_COUNT
                       + telCount + ticketCount + cardCount + promCount 
                       + grouponCount + sinaCount + dianpingCount;
        }

        @Override
        public int getCount() {
            return totalCount;
        }

        /**
         * Returns the position itself; rows take their content from shopExtra when bound, not from
         * the item.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A convertView is only reused for a row of the same type, because the list recycles by
         * getItemViewType, so the cast to a section view below matches.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final int type = getItemViewType(position);
            if (view == null) {
                switch (type) {
                case TYPE_HEADER:
                    view = mInflater.inflate(R.layout.list_item_shop_detail_header, 
                            parent, false);
                    break;
                    
                case TYPE_ADDRESS:
                    view = new AddressSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_TEL:
                    view = new TelSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_TICKET:
                    view = new TicketSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_CARD:
                    view = new CardSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_PROM:
                    view = new PromSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_GROUPON:
                    view = new GrouponSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_SINA:
                    view = new SinaSectionView(ShopDetailActivity.this);
                    break;
                    
                case TYPE_DIANPING:
                    view = new DianpingSectionView(ShopDetailActivity.this);
                    break;
                    
                default:
                    view = new CardSectionView(ShopDetailActivity.this);
                    break;
                }
            }
            // The header needs no binding; every other row gets its index within its own section,
            // along with the shared image tools.
            if (type != TYPE_HEADER && position != 0) {
                int typePos = getTypePos(position, type);
                DetailSectionView dsv = (DetailSectionView) view;
                dsv.bindData(shopExtra, typePos, imageTagFactory, imageManager);
            }
            return view;
        }
        
        /**
         * Compares position with running totals of the section sizes. With the counts from the
         * setShopExtra example: 0 header, 1 address, 2–3 tel, 4 ticket, 5 card, 6–8 groupon, 9
         * sina, 10 dianping; a position past the end gives -1.
         */
        @Override
        public int getItemViewType(int position) {
            int type = TYPE_ADDRESS;
            if (position < FIXED_VIEW_COUNT) {
                type = TYPE_HEADER;
            } else if (position >= FIXED_VIEW_COUNT + addressCount) {
                type = position < FIXED_VIEW_COUNT + addressCount + telCount ? TYPE_TEL :
                       position < FIXED_VIEW_COUNT + addressCount + telCount + ticketCount ? TYPE_TICKET :
                       position < FIXED_VIEW_COUNT + addressCount + telCount + ticketCount + cardCount ? TYPE_CARD :
                       position < FIXED_VIEW_COUNT + addressCount + telCount + ticketCount + cardCount + promCount ? TYPE_PROM :
                       position < FIXED_VIEW_COUNT + addressCount + telCount + ticketCount + cardCount + promCount + grouponCount ? TYPE_GROUPON :
                       position < FIXED_VIEW_COUNT + addressCount + telCount + ticketCount + cardCount + promCount + grouponCount + sinaCount ? TYPE_SINA :
                       position < FIXED_VIEW_COUNT + addressCount + telCount + ticketCount + cardCount + promCount + grouponCount + sinaCount + dianpingCount ? TYPE_DIANPING :
                       -1;
            }
            return type;
        }
        
        @Override
        public int getViewTypeCount() {
            return typeCount;
        }
        
        /**
         * Subtracts the sizes of all earlier sections. Example: position 7 is groupon,
         * 7-1-1-2-1-1-0 = 1, the second groupon row. Types not listed, each of which has a single
         * row, get 0.
         */
        private int getTypePos(int position, int type) {
            int typePos = 0;
            switch (type) {
            case TYPE_TEL:
                typePos = position - FIXED_VIEW_COUNT - addressCount;
                break;
            case TYPE_TICKET:
                typePos = position - FIXED_VIEW_COUNT - addressCount - telCount;
                break;
            case TYPE_CARD:
                typePos = position - FIXED_VIEW_COUNT - addressCount - telCount - ticketCount;
                break;
            case TYPE_PROM:
                typePos = position - FIXED_VIEW_COUNT - addressCount - telCount - ticketCount - cardCount;
                break;
            case TYPE_GROUPON:
                typePos = position - FIXED_VIEW_COUNT - addressCount - telCount - ticketCount - cardCount - promCount;
                break;
            }
            return typePos;
        }
        
    }

    private class GetDetailTask extends AsyncTask<String, Void, ShopExtra> {
        
        @Override
        protected void onPreExecute() {
            showLoading();
        }
        
        @Override
        protected ShopExtra doInBackground(String... params) {
            String shopId = params[0];
            // With a login, the request carries the stored youhui uid; without one, only the shop
            // id is sent.
            if (!mWeiboKeeper.hasLogin()) {
                return mParser.inflateShopExtra( 
                        mRequestGenerator.getShopExtraRequest(shopId));
            }
            return mParser.inflateShopExtra(
                    mRequestGenerator.getShopExtraRequest(shopId, 
                            mWeiboKeeper.readYouhuiUid()));
        }
        
        @Override
        protected void onPostExecute(ShopExtra result) {
            // Any answer ends the loading state. On a null result mShopExtra stays null, which the
            // menu handlers check for.
            mShopExtra = result;
            dismissLoading();
            if (result != null) {
                
                // Looks up the cache at the photo view's current size. A hit is shown at once; on
                // a miss the loader fetches the image asynchronously.
                Bitmap bitmap = imageManager.getCacheManager().get(result.imageUrl, 
                        mPhotoView.getWidth(), mPhotoView.getHeight());
                if (bitmap != null) {
                    mPhotoView.setImageBitmap(bitmap);
                } else {
                    loadPhoto(mPhotoView, result.imageUrl);
                }
                
                ViewUtils.setupShopNameSeparately(mMainTitleView, mSubTitleView, result);
                ViewUtils.setupShopName(mShopNameView, result);
                mStarView.setRating(result.getRating());
                if (result.hasPrice()) {
                    ViewUtils.setupPrice(mPriceView, String.valueOf(result.price));
                } else {
                    mPriceView.setVisibility(View.GONE);
                }
                
                updateMenuItems(result);
                
                // The counts are updated before notifyDataSetChanged, so the list re-reads
                // getCount and the row types from the new detail.
                mAdapter.setShopExtra(result);
                mAdapter.notifyDataSetChanged();
                
                // The layers are shown only once a detail exists, so they never appear over an
                // empty header.
                mLayerView.setVisibility(View.VISIBLE);
                mHeaderLayerView.setVisibility(View.VISIBLE);
            }
        }
    }  
    
    /**
     * Offsets are in pixels. While the header row is visible, scrollY = mPhotoHeight - header
     * bottom: with mPhotoHeight 300 and the header bottom at 250, the layer scrolls by 50. Once
     * the header is gone, the offset is fixed at mPhotoHeight - mPhotoHeaderHeight.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        int scrollY;
        if (mListView.getChildCount() >= 1 && firstVisibleItem == 0 ) {
            int bottom = mListView.getChildAt(0).getBottom();
            scrollY = mPhotoHeight - bottom;
        } else {
            scrollY = mPhotoHeight - mPhotoHeaderHeight;
        }
        mLayerView.scrollTo(0, scrollY);
        
        // Nothing to fade when the list has no rows or children; the layer offset above has
        // already been applied.
        if (totalItemCount == 0 || view.getChildCount() == 0) {
            return;
        }
        
        float alpha = 1f;
        
        // fade the title text in as the header photo scrolls away
        if (firstVisibleItem == 0) {
            View firstView = view.getChildAt(0);
            int firstHeight = firstView.getHeight();
            // alpha is 0 when the header's bottom sits one full row height below
            // mPhotoHeaderHeight. It reaches 1 when the bottom reaches mPhotoHeaderHeight, and
            // stays 1 above it.
            alpha = Math.min(1f, 1f - (float)(firstView.getBottom() - mPhotoHeaderHeight)/firstHeight);
        }
        
        // Scales alpha to 0–255 and moves it into the top byte; adding it to white gives white at
        // that opacity, e.g. 0.5 gives 127, 0x7f000000 + 0xffffff = 0x7fffffff.
        int alphaMask = ((int)(alpha * 255)) << 24;
        int textColor = 0xffffff;
        mMainTitleView.setTextColor(textColor+alphaMask);
        mSubTitleView.setTextColor(textColor+alphaMask);

    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
     * The SSO login returns through this activity result; forwarding it lets the handler finish
     * authorization and call WeiboDialogListener.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    private class WeiboDialogListener implements WeiboAuthListener{

        @Override
        public void onComplete(Bundle values) {
            String 	token 		= values.getString("access_token");
            String 	expires_in	= values.getString("expires_in");
            // The session built from the returned token and expiry decides whether this login
            // counts as a success or a failure.
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
            if (accessToken.isSessionValid()) {
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                        new Date(accessToken.getExpiresTime()));

                try {
                    Class sample = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
                } catch (ClassNotFoundException e) {
                    Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
                }

                AccessTokenKeeper.keepAccessToken(ShopDetailActivity.this, accessToken);

                LoadWeiboDataTask task = new LoadWeiboDataTask(ShopDetailActivity.this);
                // The shop is saved once the login has given the youhui uid, and shown as saved
                // only when that succeeds.
                task.setListener(new LoadWeiboDataTask.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // runOnUiThread posts the icon update to the main thread, since views may
                        // only be changed there. mShopExtra is checked again because the detail
                        // may still be loading.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mShopExtra != null && mWeiboManager.markShopFav(mShopExtra.id)) {
                                    markFavView();
                                    mIsFavourite = true;
                                }
                            }
                        });
                    }
                });
                task.execute();

                // The success toast shows at once, before LoadWeiboDataTask finishes and before
                // the shop is marked.
                Toast.makeText(ShopDetailActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShopDetailActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Errors and cancellation are ignored: no toast is shown and the favourite icon stays as
         * it was.
         */
        @Override
        public void onError(WeiboDialogError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

    }
}
