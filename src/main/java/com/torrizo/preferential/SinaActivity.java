/*
 * Shows a web page for the launching intent's "sina_id" extra, built by appending that id to a
 * fixed address, under a titled frame.
 */
package com.torrizo.preferential;

public class SinaActivity extends WebActivity {

	@Override
	protected String getFrameTitle() {
		return getString(R.string.title_sina);
	}

	@Override
	protected String getUrl() {
		String sinaId = getIntent().getStringExtra("sina_id");
		return composeUrl(sinaId);
	}
	
	private String composeUrl(String sinaId) {
		return "http://m.weibo.cn/pages/100101"+ sinaId + "?luicode=20000002";
	}

}
