/*
 * One row of the shop list, built in one of two forms fixed at construction. The full row has a
 * photo, a second line and the standard badges; the temporary-shop row has only the name line and
 * its own badge set. configureBadges points the badge array at the stub matching the shop, hides
 * every badge, then shows each one whose count is non-zero or whose flag is set. configureTags
 * hides all three tag slots, then shows one slot per given string. Both can be called again for
 * each shop the row displays.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Shop;

public class ShopListItemView extends FrameLayout {
	/**
	 * Positions in mBadgeViews; each index always names the same badge, whichever stub filled the
	 * array.
	 */
	public static final int VIEW_INDEX_BADGE_CARD = 0;
	public static final int VIEW_INDEX_BADGE_PROM = 1;
	public static final int VIEW_INDEX_BADGE_GROUPON = 2;
	public static final int VIEW_INDEX_BADGE_TICKET = 3;
	public static final int VIEW_INDEX_BADGE_IS_MINE = 4;
	public static final int VIEW_INDEX_BADGE_IS_TODAY = 5;

	private ImageView mPhotoView;
	private ViewGroup mBadgeStub;
	private ViewGroup mTempBadgeStub;
	/**
	 * Empty until configureBadges runs updateBadgeViews; hideAllBadges needs it filled first.
	 */
	private View[] mBadgeViews = new View[6];
	private View mFirstLineView;
	private View mSecondLineView;
	private TextView[] mTagViews = new TextView[3];
	private CustomStarView mStarView;
	private LayoutInflater mInflater;

	public ShopListItemView(Context context, boolean isTempShop) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.list_item_shop, this, true);
		
		mPhotoView = (ImageView) findViewById(R.id.photo);
		mSecondLineView = findViewById(R.id.second_line);
		mBadgeStub = (ViewGroup) findViewById(R.id.badge_stub);
		mTempBadgeStub = (ViewGroup) findViewById(R.id.temp_badge_stub);
		mFirstLineView = findViewById(R.id.first_line);
		
		mTagViews[0] = (TextView) findViewById(R.id.tag1);
		mTagViews[1] = (TextView) findViewById(R.id.tag2);
		mTagViews[2] = (TextView) findViewById(R.id.tag3);
		
		// The chosen form lasts for the life of the view, since configureView is called only here.
		configureView(isTempShop);
	}
	
	/**
	 * Re-reads all six badges from the given stub, replacing any views taken from the other one.
	 */
	private void updateBadgeViews(ViewGroup badgeView) {
		mBadgeViews[VIEW_INDEX_BADGE_CARD] = badgeView.findViewById(R.id.badge_card);
		mBadgeViews[VIEW_INDEX_BADGE_PROM] = badgeView.findViewById(R.id.badge_activity);
		mBadgeViews[VIEW_INDEX_BADGE_GROUPON] = badgeView.findViewById(R.id.badge_groupon);
		mBadgeViews[VIEW_INDEX_BADGE_TICKET] = badgeView.findViewById(R.id.badge_ticket);
		mBadgeViews[VIEW_INDEX_BADGE_IS_TODAY] = badgeView.findViewById(R.id.badge_is_today);
		mBadgeViews[VIEW_INDEX_BADGE_IS_MINE] = badgeView.findViewById(R.id.badge_is_mine);
	}
	
	private void configureView(boolean isTempShop){
		if(isTempShop) {
			mPhotoView.setVisibility(View.GONE);
			mSecondLineView.setVisibility(View.GONE);
			mBadgeStub.setVisibility(View.GONE);
			mTempBadgeStub.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = mFirstLineView.getLayoutParams();
			// The name line gets a different height in the temporary form, read from dimensions in
			// pixels.
			params.height = (int) getContext().getResources()
					.getDimension(R.dimen.shop_item_temp_shop_name_height);
			mFirstLineView.setLayoutParams(params);
		} else {
			mPhotoView.setVisibility(View.VISIBLE);
			mSecondLineView.setVisibility(View.VISIBLE);
			mBadgeStub.setVisibility(View.VISIBLE);
			mTempBadgeStub.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams params = mFirstLineView.getLayoutParams();
			params.height = (int) getContext().getResources()
					.getDimension(R.dimen.shop_item_shop_name_height);
			mFirstLineView.setLayoutParams(params);
		}
	}
	
	private void hideAllTags() {
		for(TextView view : mTagViews) view.setVisibility(View.GONE);
	}
	
	public void configureTags(String[] tags){
		hideAllTags();
		// Null or empty input leaves all tags hidden. Only three tag views exist, so at most three
		// tags may be passed.
		if(tags == null || tags.length == 0) return;
		
		for(int i=0; i<tags.length; i++) {
			mTagViews[i].setText(tags[i]);
			mTagViews[i].setVisibility(View.VISIBLE);
		}
	}

	public void configureBadges(Shop shop){
		// The stub follows the shop's own flag, and it is visible only if that flag matches the
		// one given to the constructor.
		if(shop.isTemp()) updateBadgeViews(mTempBadgeStub);
		else updateBadgeViews(mBadgeStub);
		
		hideAllBadges();
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_CARD], shop.cardCount);
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_GROUPON], shop.grouponCount);
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_PROM], shop.promotionCount);
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_TICKET], shop.ticketCount);
		setVisiblityByBool(mBadgeViews[VIEW_INDEX_BADGE_IS_MINE], shop.isMine());
		setVisiblityByBool(mBadgeViews[VIEW_INDEX_BADGE_IS_TODAY], shop.isToday());
	}
	
	private void setVisiblityByCount(View v, int count) {
		// Any non-zero count shows the badge, negatives included; zero hides it.
		setVisiblityByBool(v, count != 0);
	}
	
	private void setVisiblityByBool(View v, boolean bool) {
		if(bool) v.setVisibility(View.VISIBLE);
		else v.setVisibility(View.GONE);
	}
	
	private void hideAllBadges() {
		for(View view : mBadgeViews) view.setVisibility(View.GONE);
	}
}
