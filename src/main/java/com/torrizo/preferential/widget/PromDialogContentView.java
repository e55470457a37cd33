/*
 * Body of the promotion dialog: a photo, a PromDescriptionView, and sms, tel and map buttons.
 * setupProm stores the promotion, shows its image from the image loader's cache, and fills the
 * description. Button taps read the stored promotion: sms opens a send dialog with the photo as
 * drawn, and tel opens a call dialog with the promotion's numbers.
 */
package com.torrizo.preferential.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.novoda.imageloader.core.ImageManager;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.utils.BitmapUtils;
import com.torrizo.preferential.utils.CallManager;
import com.torrizo.preferential.utils.SendManager;

public class PromDialogContentView extends LinearLayout implements View.OnClickListener {
	private PromDescriptionView mDesView;
	private ImageView mPhotoView;
	private Promotion mProm;
	private CallManager mCallManager;
	private SendManager mSendManager;

	public PromDialogContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCallManager = new CallManager(context);
		mSendManager = new SendManager(context);
	}
	
	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		
		mPhotoView = (ImageView) findViewById(R.id.photo);
		mDesView = (PromDescriptionView) findViewById(R.id.des);
		
		// Keeps a bitmap of the photo as drawn, which the sms action passes to the send dialog.
		mPhotoView.setDrawingCacheEnabled(true);
		
		findViewById(R.id.sms).setOnClickListener(this);
		findViewById(R.id.tel).setOnClickListener(this);
		findViewById(R.id.map).setOnClickListener(this);
	}

	public void setupProm(Promotion prom, ImageManager manager) {
		mProm = prom;
		
		// Only a cached copy at 539 by 241 is looked up; on a cache miss the photo view is left
		// unchanged.
		Bitmap bitmap = manager.getCacheManager().get(prom.imageUrl, 539, 241);
		if(bitmap != null){
			// The corners are rounded with a radius of 20 before display.
			bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, 20);
			mPhotoView.setImageBitmap(bitmap);
		}
		mDesView.setupProm(prom);
	}

	@Override
	public void onClick(View v) {
		// Taps made before setupProm has run do nothing.
		if(mProm == null)
			return ;
		Dialog dialog;
		switch(v.getId()){
		case R.id.sms:
			dialog = mSendManager.buildDialog(mProm, mPhotoView.getDrawingCache());
			dialog.show();
			break;
		case R.id.tel:
			dialog = mCallManager.buildDialog(mProm.getTels());
			dialog.show();
			break;
		case R.id.map:
			break;
		}
	}

}
