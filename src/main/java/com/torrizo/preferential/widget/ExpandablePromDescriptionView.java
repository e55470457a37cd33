/*
 * Shows a promotion description clipped to a minimum height, with a more button. Tapping the
 * button animates the description up to its full content height. setupProm fills the inner
 * PromDescriptionView and decides whether the button is needed. expand or a tap sets the expanded
 * flag, which later setupProm calls respect.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Promotion;

public class ExpandablePromDescriptionView extends RelativeLayout implements
		PromFillable, View.OnClickListener {

	private PromDescriptionView mPromDesView;
	private boolean mIsExpaned;
	private int mMinDesHeight;
	private View mMoreView;

	public ExpandablePromDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		mMinDesHeight = (int) res.getDimension(R.dimen.recommend_detail_min_des_height);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mPromDesView = (PromDescriptionView) findViewById(R.id.prom_des);		
		// for animation
		mPromDesView.setVisibility(View.INVISIBLE);
		mMoreView = findViewById(R.id.more);
	}
	
	public void expand(boolean isExpand) {
		mIsExpaned = isExpand;
	}
	
	@Override
	public void setupProm(Promotion prom) {
		mPromDesView.setVisibility(View.VISIBLE);
		mPromDesView.setupProm(prom);
		if (!mIsExpaned) {
			// The more button appears only when the new content is taller than the minimum height.
			if (mPromDesView.getContentHeight() > mMinDesHeight) {
				mMoreView.setVisibility(View.VISIBLE);
				mMoreView.setOnClickListener(this);
			} else {
				mMoreView.setVisibility(View.GONE);
			}		
		}
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			int ow = mPromDesView.getWidth();
			int oh = mPromDesView.getHeight();
			int eh = mPromDesView.getContentHeight();
			// The animation starts from the current height plus the button's height, since the
			// button is hidden in the same step. It ends at the full content height, and the width
			// stays fixed.
			ResizeAnimation anim = new ResizeAnimation(mPromDesView, ow, oh + mMoreView.getHeight(), ow, eh);
			mMoreView.setVisibility(View.INVISIBLE);
			mPromDesView.startAnimation(anim);
			// Marks the view as expanded so that later setupProm calls leave the button alone.
			mIsExpaned = true;
			break;
		}
	}

}
