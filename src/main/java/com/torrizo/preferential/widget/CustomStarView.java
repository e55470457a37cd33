/*
 * Lays out five star images in a row and sets the star drawable on the first rating of them.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrizo.preferential.R;

public class CustomStarView extends LinearLayout {

	LayoutInflater mInflater;

	public CustomStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(LinearLayout.HORIZONTAL);
		// default 5 views
		for (int i = 0; i < 5; i++) {
			mInflater.inflate(R.layout.star, this, true);
		}
	}

	public void setRating(int rating) {
		// Capped at five: a rating of 3 updates children 0 to 2, and a rating of 7 updates all
		// five. Zero or less updates none. Each child must be an ImageView.
		for (int i = 0; i < rating && i < 5; i++) {
			ImageView view = (ImageView)getChildAt(i);
			view.setImageResource(R.drawable.star);
		}
	}

}
