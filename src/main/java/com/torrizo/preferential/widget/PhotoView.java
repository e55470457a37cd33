/*
 * Image view whose height is always three eighths of the width it is given.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(0, widthMeasureSpec);
		// Multiplying before dividing keeps integer precision; for example, a width of 480 px
		// gives a height of 180 px.
		int height = width * 3/8;
		setMeasuredDimension(width, height);
	}

}
