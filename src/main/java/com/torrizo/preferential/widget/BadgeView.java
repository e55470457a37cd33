/*
 * Shows a row of badges for a shop. Four are count badges (card, promotion, groupon, ticket) and
 * two are flag badges (mine, today). configureShop first hides every badge. It then shows each
 * count badge whose count is non-zero and each flag badge whose flag is set.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Shop;

public class BadgeView extends LinearLayout {
    public static final int VIEW_INDEX_BADGE_CARD = 0;
    public static final int VIEW_INDEX_BADGE_PROM = 1;
    public static final int VIEW_INDEX_BADGE_GROUPON = 2;
    public static final int VIEW_INDEX_BADGE_TICKET = 3;
    public static final int VIEW_INDEX_BADGE_IS_MINE = 4;
    public static final int VIEW_INDEX_BADGE_IS_TODAY = 5;

	/**
	 * Six slots indexed by the VIEW_INDEX constants. onFinishInflate fills every one of them, so
	 * the layout must contain all six ids or hideAllBadges meets a null.
	 */
	private View[] mBadgeViews = new View[6];
	
	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mBadgeViews[VIEW_INDEX_BADGE_CARD] = findViewById(R.id.badge_card);
		mBadgeViews[VIEW_INDEX_BADGE_PROM] = findViewById(R.id.badge_activity);
		mBadgeViews[VIEW_INDEX_BADGE_GROUPON] = findViewById(R.id.badge_groupon);
		mBadgeViews[VIEW_INDEX_BADGE_TICKET] = findViewById(R.id.badge_ticket);
		mBadgeViews[VIEW_INDEX_BADGE_IS_TODAY] = findViewById(R.id.badge_is_today);
		mBadgeViews[VIEW_INDEX_BADGE_IS_MINE] = findViewById(R.id.badge_is_mine);
	}
	
	public void configureShop(Shop shop) {
		hideAllBadges();
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_CARD], shop.cardCount);
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_GROUPON], shop.grouponCount);
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_PROM], shop.promotionCount);
		setVisiblityByCount(mBadgeViews[VIEW_INDEX_BADGE_TICKET], shop.ticketCount);
		
		// An unset flag badge becomes INVISIBLE rather than GONE, so it still takes its place in
		// the row. Count badges, by contrast, drop out of the layout entirely.
		setTailVisiblity(mBadgeViews[VIEW_INDEX_BADGE_IS_MINE], shop.isMine());
		setTailVisiblity(mBadgeViews[VIEW_INDEX_BADGE_IS_TODAY], shop.isToday());
	} 
	
	private void setVisiblityByCount(View view, int count) {
		// Any non-zero count shows the badge, negative counts included; zero removes it.
		setVisiblityByBool(view, count != 0);
	}
	
	private void setVisiblityByBool(View view, boolean bool) {
		if (bool) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void setTailVisiblity(View view, boolean bool) {
		if (bool) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	private void hideAllBadges() {
		for (View v: mBadgeViews) {
			v.setVisibility(View.GONE);
		}
	}
	
}
