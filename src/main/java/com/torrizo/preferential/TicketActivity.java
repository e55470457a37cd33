/*
 * Loads the page from the "url" extra under the ticket title.
 */
package com.torrizo.preferential;

public class TicketActivity extends WebActivity {

	@Override
	protected String getFrameTitle() {
		return getString(R.string.title_ticket);
	}

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

}
