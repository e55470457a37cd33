/*
 * Resizes a view by rewriting the width and height in its own layout params on every frame and
 * then asking for a new layout, so the view must already have layout params.
 */
package com.torrizo.preferential.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's layout size from one width and height to another as it runs.
 */
public class ResizeAnimation extends Animation {
	private View mView;
	private int mFromWidth, mFromHeight, mToWidth, mToHeight;

	public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		mView = view;
		mFromWidth = fromWidth;
		mFromHeight = fromHeight;
		mToWidth = toWidth;
		mToHeight = toHeight;
		// Every instance runs for 300 ms unless the caller sets another duration afterwards.
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		// The size moves linearly between the two values: from 100 to 300 at time 0.5 gives 200,
		// and the int cast drops any fraction.
		params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
		params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
