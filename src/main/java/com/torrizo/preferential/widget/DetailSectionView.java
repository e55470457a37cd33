/*
 * Base row for shop detail sections. It inflates a shared layout with a left icon, a divider and a
 * right part, which subclasses fill through getContentView. Subclasses override bindData to show
 * one item of ShopExtra. Helpers load images through the novoda loader, set the icon, and start
 * intents either from a click listener or through launchIntent.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.ShopExtra;

/**
 * section view including card, privilege, recommend etc. used for other's 
 * inflation
 * 
 */
public abstract class DetailSectionView extends RelativeLayout {
	protected LayoutInflater mInflater;
	protected Context mContext;
	private ImageView mIconView;
	private View mDividerView;
	private Intent mIntent;
	
	public class OnLaunchIntentListener implements OnClickListener {
		private Intent mIntent;
		
		public OnLaunchIntentListener(Intent intent) {
			mIntent = intent;
		}
		
		@Override
		public void onClick(View v) {
			// Starts the activity with the section's own context, not the clicked view's.
			mContext.startActivity(mIntent);
		}
	}

	public DetailSectionView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mInflater.inflate(R.layout.detail_section, this);
		mIconView = (ImageView) findViewById(R.id.left_icon);
		mDividerView = findViewById(R.id.divider);
	}
	
	/**
	 * Does nothing here, so sections that do not override it show no data.
	 */
	public void bindData(ShopExtra extra, int typePos,
			ImageTagFactory imageTagFactory, ImageManager imageManager
	) {
		
	}
	
	protected ViewGroup getContentView() {
		return (ViewGroup) findViewById(R.id.right_part);
	}
	
	protected void loadPhoto(ImageView imageView, String url,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		// The loader reads the tag built from the URL to know what to fetch, so the tag is set
		// before load is called.
		imageView.setTag(imageTagFactory.build(url, mContext));
		imageManager.getLoader().load(imageView);
	}
	
	protected void setIcon(int resId) {
		mIconView.setImageResource(resId);
	}
	
	protected void setIntent(Intent intent) {
		mIntent = intent;
	}
	
	public void launchIntent(Context context) {
		if (mIntent != null) {
			context.startActivity(mIntent);
		}
	}
	
	public void hideDivider() {
		mDividerView.setVisibility(View.INVISIBLE);
	}
}
