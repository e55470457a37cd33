/*
 * Shows one phone number from a shop's extra data as a text row that opens the dialer when tapped;
 * bindData picks the number by flag, and only the row with flag 0 shows the telephone icon.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.ShopExtra;

/**
 * 点击拨打电话所需的模板
 */
public class TelSectionView extends TextSectionView {

	public TelSectionView(Context context) {
		super(context);
	}

	@Override
	public void bindData(ShopExtra shopExtra, int flag,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		// flag indexes shopExtra.tels, so it must lie within that array's bounds.
		String tel = shopExtra.tels[flag];
		getTextContent().setText(shopExtra.tels[flag]);
		if (flag == 0) {
			setIcon(R.drawable.detail_icon_telephone);

		} else {
			setIcon(R.drawable.transparent);
		}
		getTextContainer().setOnClickListener(new OnLaunchIntentListener(buildIntent(tel)));
	}

	private Intent buildIntent(String url) {
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in but places no
		// call; for example "12345" becomes tel:12345.
		Uri uri = Uri.parse("tel:" + url);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(uri);
		return intent;
	}
}
