/*
 * Shop detail row that shows a fixed weibo label with the weibo icon and background. On tap it
 * fires an intent carrying the shop's weibo id.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.ShopExtra;

public class SinaSectionView extends TextSectionView {
	private ViewGroup mTextContainer;
	private TextView mTextContent;

	public SinaSectionView(Context context) {
		super(context);
		
		setIcon(R.drawable.detail_icon_sina);
		addBackground();
		hideDivider();
	}

	@Override
	public void bindData(ShopExtra extra, int typePos, 
			ImageTagFactory factory, ImageManager manager) {
		TextView tv = getTextContent();
		tv.setText(getContext().getResources().getString(R.string.sina));
		
		// 添加点击事件
		Intent intent = new Intent("com.torrizo.preferential.VIEW_SINA");
		// Whichever component handles the action reads the id from the "sina_id" extra; the text
		// container, not the whole row, takes the tap.
		intent.putExtra("sina_id", extra.weiboId);
		getTextContainer().setOnClickListener(new OnLaunchIntentListener(intent));
	}
}
