/*
 * Text row template that inflates a text layout into the content area from DetailSectionView and
 * gives subclasses such as TelSectionView its text view and container to fill and wire in
 * bindData.
 */
package com.torrizo.preferential.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrizo.preferential.R;
import com.torrizo.preferential.utils.CommonMethod;

/**
 * 显示文字的模板
 * 
 */
public class TextSectionView extends DetailSectionView {
	private TextView mTextContent;
	private ViewGroup mTextContainer;

	public TextSectionView(Context context) {
		super(context);
		ViewGroup parent = getContentView();
		// Inflating with a parent attaches the layout to it, which lets the findViewById calls
		// below find its views.
		mInflater.inflate(R.layout.detail_text_section, parent);
		mTextContent = (TextView) findViewById(R.id.text_content);
		mTextContainer = (ViewGroup) findViewById(R.id.text_container);
	}

	protected TextView getTextContent() {
		return mTextContent;
	}

	protected ViewGroup getTextContainer() {
		return mTextContainer;
	}

	/**
	 * 添加样式背景
	 */
	protected void addBackground() {
		ViewGroup vg = getTextContainer();
		vg.setBackgroundResource(R.drawable.bg_detail_comment);

		TextView tvContent = getTextContent();
		// Only the left padding changes, to 20 converted by CommonMethod.toPx; the top, right and
		// bottom keep their current values.
		tvContent.setPadding(CommonMethod.toPx(getContext(), 20),
				tvContent.getPaddingTop(), tvContent.getPaddingRight(),
				tvContent.getPaddingBottom());
	}
}
