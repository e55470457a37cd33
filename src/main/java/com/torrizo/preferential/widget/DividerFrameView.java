/*
 * Draws a full-height vertical line inside the frame, at the middle of its left part. The left
 * part's width is a percentage of the frame's width, set by a resource.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrizo.preferential.R;

public class DividerFrameView extends FrameLayout {
	private Paint mLinePaint;
	private int mLineWidth;
	private int mLeftWeight;
	
	public DividerFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		mLinePaint = new Paint();
		mLinePaint.setColor(res.getColor(R.color.divider_color));
		mLineWidth = (int) res.getDimension(R.dimen.divider_width);
		mLeftWeight = res.getInteger(R.integer.weight_of_left_part);
		// A frame draws nothing of its own unless told to, and onDraw draws the line.
		setWillNotDraw(false);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, width 400, left weight 30 and line width 2 give (120 - 2) / 2 + 1 = 60.
		// That puts the line at x 60, the middle of the 120-pixel left part.
		int x = (int) ((getWidth() * mLeftWeight / 100.0 - mLineWidth) / 2.0 + mLineWidth / 2);
		canvas.drawRect(x, 0, x + mLineWidth, getHeight(), mLinePaint);
	}
}
