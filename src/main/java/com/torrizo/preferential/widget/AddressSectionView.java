/*
 * Shows the shop address in a text section and makes it open a detail map screen by intent action.
 * The intent carries the shop's main name, category and position.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.ShopExtra;

public class AddressSectionView extends TextSectionView {

	public AddressSectionView(Context context) {
		super(context);
		setIcon(R.drawable.detail_icon_location);
	}

	@Override
	public void bindData(ShopExtra extra, int typePos,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		ViewGroup textContainer = getTextContainer();
		// With no address, the section keeps whatever text it already had and gets no click
		// listener.
		if (TextUtils.isEmpty(extra.address)) {
			return;
		}
		getTextContent().setText(extra.address);
		// The map screen is matched only by this action string, so the action and the three bundle
		// keys form the contract with its handler.
		Intent intent = new Intent("com.torrizo.preferential.VIEW_DETAIL_MAP");
		Bundle bundle = new Bundle();
        bundle.putString("title", extra.getMainName());
		bundle.putInt("type_id", extra.category);
		bundle.putParcelable("position", extra.pos);
		intent.putExtras(bundle);
		textContainer.setOnClickListener(new OnLaunchIntentListener(intent));
	}
    
}
