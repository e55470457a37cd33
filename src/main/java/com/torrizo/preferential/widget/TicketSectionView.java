/*
 * Coupon row that shows up to two ticket sources from a shop's ticketCounter, each as an icon with
 * its ticket count, and makes each one clickable. bindData hides both slots, then fills slot i
 * with the i-th key in the map's iteration order. It shows each slot through addNewType and
 * attaches its intent through configureListener.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.data.model.Ticket;

import java.util.Iterator;

/**
 * 购票模板
 */
public class TicketSectionView extends DetailSectionView {
	public static final int INDEX_OF_DINGDING = 0;
	public static final int INDEX_OF_DIANPING = 1;

	/**
	 * Two fixed slots found once in the constructor and reused on every bind.
	 */
	private ViewGroup[] mViews = new ViewGroup[2];// 0 -- dingding, 1 -- dianping

	public TicketSectionView(Context context) {
		super(context);
		setIcon(R.drawable.detail_icon_quan);
		ViewGroup parent = getContentView();
		mInflater.inflate(R.layout.ticket_section_template, parent);
		mViews[INDEX_OF_DINGDING] = (ViewGroup) findViewById(R.id.dingding);
		mViews[INDEX_OF_DIANPING] = (ViewGroup) findViewById(R.id.dianping);
	}

	@Override
	public void bindData(ShopExtra shopExtra, int flag,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		// Hiding both first means a shop with one source or none leaves each unused slot hidden,
		// even if an earlier bind showed it.
		mViews[INDEX_OF_DINGDING].setVisibility(View.GONE);
		mViews[INDEX_OF_DIANPING].setVisibility(View.GONE);

		Iterator<String> iter = shopExtra.ticketCounter.keySet().iterator();
		int count = 0;
		// i is both the loop counter and the slot index, so capping it at 2 keeps it inside
		// mViews.
		int i = 0;
		String url = null;
		// 最多显示两种优惠券
		while (iter.hasNext() && i < 2) {
			url = iter.next();
			// ticketCounter maps a site's icon url to its ticket count, unboxed here into an int.
			count = shopExtra.ticketCounter.get(url);
			addNewType(mViews[i], url, count, imageTagFactory, imageManager);
			if (i == INDEX_OF_DINGDING) {
				configureListener(mViews[i], shopExtra, url, count);
			} else if (i == INDEX_OF_DIANPING) {
				configureListener(mViews[i], shopExtra, url, count);
			}
			i++;
		}
	}

	private void configureListener(View btn, ShopExtra detailInfo, String url,
			int count) {
		Intent intent = null;
		// A count of exactly 1 opens that site's ticket by its url; any other count opens the
		// shop's tickets by shop id.
		if (count == 1) {
			intent = new Intent("com.torrizo.preferential.ACTION_VEW_SINGLE_TICKET");
			// If several tickets share the icon url, the last match's url is the one kept; if none
			// match, the intent has no url extra.
			for (Ticket ticket : detailInfo.ticketList) {
				if (url.equals(ticket.siteIcon)) {
					intent.putExtra("url", ticket.url);
				}
			}
		} else {
			intent = new Intent("com.torrizo.preferential.VEW_MULTIBLE_TICKETS");
			intent.putExtra("shop_id", detailInfo.id);
		}
		btn.setOnClickListener(new OnLaunchIntentListener(intent));
	}

	private void addNewType(ViewGroup parent, String url, int count,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		// Made visible here because bindData hid every slot before filling.
		parent.setVisibility(View.VISIBLE);
		ImageView iv_icon = (ImageView) parent.findViewById(R.id.icon);
		loadPhoto(iv_icon, url, imageTagFactory, imageManager);

		TextView tv_count = (TextView) parent.findViewById(R.id.count);
		tv_count.setText(String.valueOf(count));
	}

	private Intent buildIntent(String url) {
		Uri uri = Uri.parse("tel:" + url);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(uri);
		return intent;
	}
}
