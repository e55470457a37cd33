/*
 * One entry in a category list: an icon chosen from the tag's type id, its name and a divider.
 * toggle flips its checked state and uncheck clears it. Each change goes through updateView: when
 * checked, the divider is hidden and the secondary background is painted; otherwise the divider
 * returns on a transparent background.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.IconTag;
import com.torrizo.preferential.utils.CommonMethod;

/**
 * 类别列表中的单个Tag
 */
public class IconTagView extends RelativeLayout {
	private ImageView mIconView;
	private TextView mNameView;
	private View mDividerView;
	private boolean isChecked = false; // 默认是没有选中的
	
	private Context mContext;

	public IconTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		mNameView = (TextView) findViewById(R.id.name);
		mIconView = (ImageView) findViewById(R.id.icon);
		mDividerView = findViewById(R.id.divider);
	}

	public void fillData(IconTag tag) {
		mIconView.setImageResource(CommonMethod.getTypeResById(tag.typeId)); // 设置图标
		mNameView.setText(tag.name); // 设置名字
		// A refilled view always starts unchecked, whatever state it held before.
		uncheck(); // 默认是没有选中的
	}

	public void toggle() { 
		isChecked = !isChecked;
		updateView();
	}

	private void updateView() {
		if(isChecked){
			// INVISIBLE keeps the divider's space, so the row height does not change when it is
			// checked.
			mDividerView.setVisibility(View.INVISIBLE);
			setBackgroundColor(mContext.getResources().getColor(R.color.bg_secondary));
		} else {
			mDividerView.setVisibility(View.VISIBLE);
			setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
	}

	public void uncheck() {
		isChecked = false;
		updateView();
	}
}
