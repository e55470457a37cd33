/*
 * Shows a fixed dianping label row with its icon, a background and no divider. Tapping it launches
 * a dianping screen for the shop by intent action.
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

public class DianpingSectionView extends TextSectionView {

	private TextView mTextContent;
	private ViewGroup mTextContainer;

	public DianpingSectionView(Context context) {
		super(context);
		setIcon(R.drawable.detail_icon_dianping);
		addBackground();
		hideDivider();
	}

	@Override
	public void bindData(ShopExtra extra, int typePos,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		// typePos and the image helpers are unused. The text is the same for every shop, and only
		// dianping_id varies.
		getTextContent().setText(getContext().getResources()
				.getString(R.string.dianping));
		Intent intent = new Intent("com.torrizo.preferential.VIEW_DIANPING");
		intent.putExtra("dianping_id", extra.dianpingId);
		getTextContainer().setOnClickListener(new OnLaunchIntentListener(intent));
	}
}
