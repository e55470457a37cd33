/*
 * Fills a card detail dialog with the card's bank name, discount, combined description and end
 * time.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Card;
import com.torrizo.preferential.utils.ViewUtils;

public class CardDialogContentView extends LinearLayout {
	private TextView mNameView;
    private TextView mDiscountView;
    private TextView mDesView;
    private TextView mClockTimeView;
    
	public CardDialogContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The views are looked up only after inflation, so setupCard works only on an instance
		// inflated from its layout, as CardSectionView creates it.
		mNameView = (TextView) findViewById(R.id.name);
		mDiscountView = (TextView) findViewById(R.id.discount);
		mClockTimeView = (TextView) findViewById(R.id.clock_time);
        mDesView = (TextView) findViewById(R.id.description);
	}
	
	public void setupCard(Card card) {
		mNameView.setText(card.bankName);

        // Uses ViewUtils.setupCardDiscount, whereas the card row in CardSectionView formats the
        // same value with setupDiscount.
        ViewUtils.setupCardDiscount(mDiscountView, card.getDiscount());
        mDesView.setText(card.getBothDescription());
        mClockTimeView.setText(card.getEndTime());
    }
	
}
