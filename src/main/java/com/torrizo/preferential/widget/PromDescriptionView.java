/*
 * Scrollable detail text for one promotion. On inflation it adds its content layout as its single
 * child and looks up the date range, weekday strip, rule block and description. setupProm fills
 * these from a Promotion and can be called again for another one, because each part is reset.
 * getContentHeight measures that content outside of layout.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Promotion;

public class PromDescriptionView extends ScrollView {
	private LayoutInflater mInflater;
	
	private ViewGroup mContentView;
	private TextView mRangeView;
	private ViewGroup mWeekViews;
	private TextView mRuleView;
	private TextView mDesView;
	private ViewGroup mRuleLayout;

	public PromDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		
		// Stretches the content to the view's height when the content is shorter than the
		// viewport.
		setFillViewport(true);
	}

	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		
		mInflater.inflate(R.layout.prom_description_content, this);
		findViews();
		
		// This content root is the view that getContentHeight measures.
		mContentView = (ViewGroup) findViewById(R.id.content);
	}
	
	private void findViews() {
		mRangeView = (TextView) findViewById(R.id.time_range);
		mWeekViews = (ViewGroup) findViewById(R.id.day_of_week);
		mRuleView = (TextView) findViewById(R.id.rule_des);
		mDesView = (TextView) findViewById(R.id.des_content);
		mRuleLayout = (ViewGroup) findViewById(R.id.rule_part);
	}

	public void setupProm(Promotion prom) {
		mRangeView.setText(prom.getTimeRange());
		
		Spanned rule = prom.getRuleSpanned();
		// With no rule text, the whole rule block is removed from the layout.
		if(rule == null){
			hideRule();
		}else{
			// It is made visible again because an earlier promotion may have hidden it.
			mRuleLayout.setVisibility(View.VISIBLE);
			mRuleView.setText(rule);
		}
		
		Spanned des = prom.getDescriptionSpanned();
		mDesView.setText(des);
		// Lets links inside the spanned description respond to taps.
		mDesView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Clears weekday items from a previous call before adding one TextView per discount day.
		mWeekViews.removeAllViews();
		for(String week: prom.getDiscountWeeks()) {
			// Passing the parent with false applies week_item's layout params without attaching
			// the view; addView then attaches it.
			TextView tv = (TextView) mInflater.inflate(R.layout.week_item, mWeekViews, false);
			tv.setText(week);
			mWeekViews.addView(tv);
		}
	}
	
	private void hideRule() {
		mRuleLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Measures the content as it is now at this view's width; before the first layout the width
	 * is left open.
	 */
	public int getContentHeight() {
		mContentView.measure(MeasureSpec.makeMeasureSpec(getWidth(),
				getWidth() == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mContentView.getMeasuredHeight();
	}
}
