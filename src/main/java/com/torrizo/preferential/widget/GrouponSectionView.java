/*
 * Shows one group-buying deal as a row of a shop detail page. The constructor inflates the row
 * template into the content area supplied by DetailSectionView and keeps its child views. bindData
 * fills those views from the Groupon at typePos in ShopExtra.grouponList. Tapping the row fires an
 * intent that carries the deal's source URL.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Groupon;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.utils.ViewUtils;

public class GrouponSectionView extends DetailSectionView {
	private ImageView mPhotoView;
	private TextView mDesView;
	private TextView mPriceView;
	private TextView mOldPriceView;
	private TextView mElapseView;

	public GrouponSectionView(Context context) {
		super(context);
		
		// The template goes inside the superclass's content container, so the findViewById calls
		// below also find views inside it.
		ViewGroup root = getContentView();
		mInflater.inflate(R.layout.groupon_section_template, root);
		
		mPhotoView = (ImageView) findViewById(R.id.photo);
		mDesView = (TextView) findViewById(R.id.description);
		mPriceView = (TextView) findViewById(R.id.price);
		mOldPriceView = (TextView) findViewById(R.id.old_price);
		mElapseView = (TextView) findViewById(R.id.elapse_time);
		
		hideDivider();
	}

	@Override
	public void bindData(ShopExtra extra, int typePos, 
			ImageTagFactory factory, ImageManager manager) {
		Groupon groupon = extra.grouponList.get(typePos);
		// Only the first deal row gets the group-buying icon; later rows set a transparent
		// drawable instead.
		if(typePos == 0)
			setIcon(R.drawable.detail_icon_tuan);
		else setIcon(R.drawable.transparent);

		mDesView.setText(groupon.title);
		mPriceView.setText(String.valueOf(groupon.price));
		mElapseView.setText(getContext().getResources().getString(R.string.elapse_time, "?"));
		// The original price is formatted through R.string.price; for example, an orgPrice of 98
		// fills the format argument with "98".
		ViewUtils.setupCrossLineText(mOldPriceView, 
				getContext().getResources().getString(R.string.price, String.valueOf(groupon.orgPrice)));
		
		loadPhoto(mPhotoView, groupon.imageUrl, factory, manager);
		
		// This is an app-defined action; whichever component handles it receives the deal's
		// sourceUrl under "groupon_url".
		Intent intent = new Intent("com.torrizo.preferential.VIEW_GROUPON");
		intent.putExtra("groupon_url", groupon.sourceUrl);
		getContentView().setOnClickListener(new OnLaunchIntentListener(intent));
	}

}
