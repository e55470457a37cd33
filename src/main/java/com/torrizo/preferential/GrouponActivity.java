/*
 * Loads the page whose address comes in the "groupon_url" extra, under the groupon title.
 */
package com.torrizo.preferential;

public class GrouponActivity extends WebActivity {

	@Override
	protected String getFrameTitle() {
		return getString(R.string.title_groupon);
	}

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("groupon_url");
	}

}
