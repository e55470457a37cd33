/*
 * Opens a web page for the shop whose id comes in the "dianping_id" extra, built by appending that
 * id to a fixed shop address.
 */
package com.torrizo.preferential;

public class DianpingActivity extends WebActivity {

	@Override
	protected String getFrameTitle() {
		return getString(R.string.title_dianping);
	}

	@Override
	protected String getUrl() {
		String dianpingId = getIntent().getStringExtra("dianping_id");
		return composeUrl(dianpingId);
	}

	private String composeUrl(String dianpingId) {
		return "http://m.dianping.com/shop/" + dianpingId;
	}

}
