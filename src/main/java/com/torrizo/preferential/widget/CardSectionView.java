/*
 * Renders one bank card from a shop's card list as a detail row with logo, bank name and discount.
 * Tapping the row opens a dialog with the card's full details. The row inflates its template into
 * the right part that DetailSectionView provides. The dialog size is read from dimension resources
 * once, in the constructor.
 */
package com.torrizo.preferential.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Card;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.utils.ViewUtils;

public class CardSectionView extends DetailSectionView {
	private ImageView mIconView;
	private TextView mNameView;
    private TextView mDiscountView;
    private ViewGroup mContentView;
    
    private int mDialogWidth;
    private int mDialogHeight;
    
	public CardSectionView(Context context) {
		super(context);
		mContentView = getContentView();
		mInflater.inflate(R.layout.card_section_template, mContentView);
		mIconView = (ImageView) findViewById(R.id.icon);
		mNameView = (TextView) findViewById(R.id.name);
		mDiscountView = (TextView) findViewById(R.id.discount);
				
		Resources res = context.getResources();
		mDialogWidth = (int) res.getDimension(R.dimen.card_dialog_width);
		mDialogHeight = (int) res.getDimension(R.dimen.card_dialog_height);
	}
	
	@Override
	public void bindData(ShopExtra extra, int typePos,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		// typePos selects the card from extra.cardList and must be a valid index into it.
		Card card = extra.cardList.get(typePos);
		loadPhoto(mIconView, card.composeLogoUrl(), imageTagFactory, imageManager);
		mNameView.setText(card.bankName);
		ViewUtils.setupDiscount(mDiscountView, card.getDiscount());
		// Only the first card gets the card icon. Later rows get a transparent drawable in the
		// same slot, so typePos 2, for example, shows none.
		if (typePos == 0) {
			// first card, we show icon
			setIcon(R.drawable.detail_icon_ka);
		} else {
			setIcon(R.drawable.transparent);
		}
		// Each bind replaces the previous listener, so the row opens the card it was last bound
		// to.
		mContentView.setOnClickListener(new OnCardClickListener(card));
	}
	
	private class OnCardClickListener implements OnClickListener {
		private Card mCard;
		
		public OnCardClickListener(Card card) {
			mCard = card;
		}
		
		@Override
		public void onClick(View v) {
			if (mCard == null) {
				return;
			}
			CardDialogContentView contentView = 
				(CardDialogContentView) mInflater.inflate(R.layout.card_dialog_content, null);
			contentView.setupCard(mCard);
			
			// show() runs before setContentView and setLayout, so the custom content and the
			// constructor's size are applied to a dialog window that is already showing.
			AlertDialog dialog = new AlertDialog.Builder(getContext()).show();
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setLayout(mDialogWidth, mDialogHeight);

			dialog.getWindow().setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.bg_card_dialog));
		}
	}
}
