/*
 * Sideways-scrolling category tab strip. Each tab is one fifth of the bar's measured width, set in
 * onMeasure, so setupTags must run after a measure pass. setupTags puts a today tag at position 0
 * and lets subclasses add more through addTag. It then builds one TextView per tag and sizes the
 * divider and the sliding selector to match. A tap on a tab notifies the registered listener and
 * slides the selector to that tab, and an animation listener swaps the text colours. Taps are
 * ignored while the selector is still moving.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.MenuTag;

import java.util.List;

public class HorizontalScrollBar extends HorizontalScrollView implements View.OnClickListener {
	public static final String TAG = "HorizontalScrollBar";
	private ViewGroup mItemsView;
	private View mDividerView;
	private View mSelectorView;
	/**
	 * Width of one tab in pixels; it stays zero until the first onMeasure.
	 */
	private int mItemWidth;
	/**
	 * Index of the tab under the selector, and also the start point of the next slide.
	 */
	private int mPrevIndex;
	private boolean mHasTag;

	private OnCategoryClickListener mCategoryListener;
	private Context mContext;

	public HorizontalScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setHorizontalFadingEdgeEnabled(false);
		
		LayoutInflater.from(mContext).inflate(R.layout.horizontal_scroll_bar_content, this);
		mItemsView = (ViewGroup) findViewById(R.id.bar);
		mDividerView = findViewById(R.id.divider);
		mSelectorView = findViewById(R.id.selector);
		
		setFillViewport(true);
		setOnClickListener(this);
	}
	
	public boolean hasTag() {
		return mHasTag;
	}

	private void initSelectorView() {
		ViewGroup.LayoutParams params = mSelectorView.getLayoutParams();
		params.width = mItemWidth;
		mSelectorView.setLayoutParams(params);
		
		// Starts the selector on index 1, the first tag after the inserted today tag (the all tag
		// in the recommend subclass), with zero duration so it appears there at once.
		translate(1, true);
	}

	private void translate(int idx, boolean immediately) {
		// 选择框宽度等于单项宽度，按自身宽度的倍数平移
		TranslateAnimation anim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF,mPrevIndex,
			Animation.RELATIVE_TO_SELF,idx,
			Animation.RELATIVE_TO_SELF,0.0f,
			Animation.RELATIVE_TO_SELF,0.0f
		);
		// The X values are multiples of the selector's own width, which equals mItemWidth; for
		// example, with 144 px tabs, going from index 1 to 3 moves it from 144 to 432 px.
		if(immediately)
			anim.setDuration(0);
		else anim.setDuration(200);
		// Fill-after keeps the selector at its end position, because the animation does not change
		// its layout position.
		anim.setFillAfter(true);
		anim.setAnimationListener(new MyAnimationListener(mPrevIndex, idx));
		mSelectorView.startAnimation(anim);

		mPrevIndex = idx; // 记录最后一次的索引
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(0, widthMeasureSpec);
		// Five tabs fill the visible width; for example, a 720 px bar gives 144 px tabs.
		mItemWidth = width / 5;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		invalidate(); // 强制去掉滚动数
		// Taps made during a slide are dropped, so mPrevIndex and the colours stay consistent with
		// the running animation.
		if(isAnimationEnded()) {
			notifyListener((MenuTag) v.getTag());
			
			// The clicked tab's position in the strip becomes the target index.
			int idx = mItemsView.indexOfChild(v);
			if(idx == mPrevIndex) { // 如果点击的是自己
				Log.d(TAG, "show background");
			} else { // 如果点击不是自己，那么就需要移动而滚动
				translate(idx, false);
			}
		}
	}
	
	private TextView getItemView(int index) {
		return (TextView) mItemsView.getChildAt(index);
	}

	private class MyAnimationListener implements Animation.AnimationListener {
		private int mFromIndex;
		private int mToIndex;
		
		public MyAnimationListener(int fromIndex, int toIndex) {
			mFromIndex = fromIndex;
			mToIndex = toIndex;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The old tab turns black as the slide starts and the target turns white when it ends,
			// so the selected tab has white text.
			getItemView(mFromIndex).setTextColor(0xff000000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {	}

		@Override
		public void onAnimationEnd(Animation animation) {
			getItemView(mToIndex).setTextColor(0xffffffff);
		}
	}
	
	private void notifyListener(MenuTag tag) {
		if(mCategoryListener != null)
			mCategoryListener.onClickCategory(tag);
	}

	public boolean hasLoadedItem() {
		return mItemsView.getChildCount() > 0;
	}
	
	public static interface OnCategoryClickListener {
		public void onClickCategory(MenuTag tag);
	}
	
	public void setOnCategoryClickListener(OnCategoryClickListener l) {
		mCategoryListener = l;
	}

	private boolean isAnimationEnded() {
		Animation anim = mSelectorView.getAnimation();
		return anim == null ? true : anim.hasEnded();
	}
	
	public void setupTags(List<MenuTag> tags) {
		if(tags == null || tags.size() == 0)
			return ;
		
		// Clears tabs from an earlier call so that repeated setup does not duplicate them.
		mItemsView.removeAllViews();
		
		// This inserts into the caller's own list, so the caller sees the extra today tag
		// afterwards.
		tags.add(0, MenuTag.getTodayTag());
		
		addTag(tags);
		
		for(int i=0; i<tags.size(); i++){
			MenuTag tag = tags.get(i);
			TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.horizontal_bar_item, this, false);
			tv.setText(tag.name); // 设置显示的文字
			tv.setTag(tag);
			if(i == 0) // 首个元素使用选中颜色
				tv.setTextColor(0xffffffff);
			
			ViewGroup.LayoutParams params = tv.getLayoutParams();
			params.width = mItemWidth;
			tv.setLayoutParams(params);
			
			tv.setOnClickListener(this);
			mItemsView.addView(tv);
		}
		
		// 同时要设置分割线的宽度为整个
		ViewGroup.LayoutParams params = mDividerView.getLayoutParams();
		// For example, 7 tags at 144 px give a 1008 px divider that spans every tab.
		params.width = mItemWidth * tags.size();
		mDividerView.setLayoutParams(params);
		
		initSelectorView();
		
		mHasTag = true;
		
		// Requests a new layout so the new tab widths take effect.
		requestLayout();
	}

	/**
	 * Hook for subclasses to insert more tags after the today tag and before the tab views are
	 * built.
	 */
	protected void addTag(List<MenuTag> tags) { }
}
