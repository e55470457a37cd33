/*
 * Category bar variant that adds an all tag at index 1, right after the today tag, so the selector
 * starts on it.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torrizo.preferential.data.model.MenuTag;

import java.util.List;

public class RecommendHorizontalScrollBar extends HorizontalScrollBar {

	public RecommendHorizontalScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void addTag(List<MenuTag> tags) {
		tags.add(1, MenuTag.getAllTag());
	}

}
