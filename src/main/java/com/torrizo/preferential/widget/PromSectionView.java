/*
 * One promotion row of a shop detail page. The constructor inflates the row template into the
 * DetailSectionView content area and reads the promotion dialog size from dimension resources.
 * bindData takes the Promotion at typePos in ShopExtra.promList and fills the photo, a description
 * built from the bank's short name and the title, and the date range. Tapping the row opens the
 * promotion dialog through ViewUtils.showPromDialog.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.utils.ViewUtils;

public class PromSectionView extends DetailSectionView {
	private ImageView mPhotoView;
	private TextView mDesView;
	private TextView mRangeView;
	
	private int mDialogWidth;
	private int mDialogHeight;

	public PromSectionView(Context context) {
		super(context);
		
		ViewGroup root = getContentView();
		mInflater.inflate(R.layout.prom_section_template, root);
		
		mPhotoView = (ImageView) findViewById(R.id.photo);
		mDesView = (TextView) findViewById(R.id.description);
		mRangeView = (TextView) findViewById(R.id.time_range);
		
		Resources res = context.getResources();
		// getDimension returns pixels for the current screen, truncated to int here.
		mDialogWidth = (int) res.getDimension(R.dimen.prom_dialog_width);
		mDialogHeight = (int) res.getDimension(R.dimen.prom_dialog_height);
		hideDivider(); // 去掉分割线
	}

	@Override
	public void bindData(ShopExtra extra, int typePos, 
			ImageTagFactory factory, ImageManager manager) {
		Promotion prom = extra.promList.get(typePos);
		
		// Only the first promotion row shows the activity icon; later rows set a transparent
		// drawable instead.
		if(typePos == 0)
			setIcon(R.drawable.detail_icon_huo);
		else setIcon(R.drawable.transparent);
		
		loadPhoto(mPhotoView, prom.imageUrl, factory, manager);
		
		// The format string takes two arguments: the bank's short name, then the promotion title.
		mDesView.setText(getContext().getResources().getString(R.string.prom_description, 
				prom.bankSimpleName, prom.title));
		mRangeView.setText(prom.getTimeRange());
		
		// A new listener is set on each bind, so a reused row opens the promotion it currently
		// shows.
		getContentView().setOnClickListener(new OnPromClickListener(prom, factory, manager));
	}

	private class OnPromClickListener implements View.OnClickListener {
		private Promotion mProm;
		private ImageTagFactory factory;
		private ImageManager manager;
		
		public OnPromClickListener(Promotion prom, ImageTagFactory factory, ImageManager manager){
			mProm = prom;
			this.factory = factory;
			this.manager = manager;
		}

		@Override
		public void onClick(View v) {
			if(mProm != null)
				ViewUtils.showPromDialog(getContext(), mProm, manager);
		}
		
	}
}
