/*
 * Lists the tickets of the shop named by the "shop_id" extra. A background task fetches the shop's
 * extra data. On the main thread, each ticket then becomes a two-line row showing its title and
 * end time. Tapping a row sends that ticket's url to the single-ticket screen by intent action.
 */
package com.torrizo.preferential;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.data.model.Ticket;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.RequestGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The tickets of one shop; a row opens its page.
 */
public class TicketListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Starts empty and is replaced by the loaded list. Rows are added in list order, so row
	 * positions match indexes here.
	 */
	private List<Ticket> mTickets = new ArrayList<Ticket>();
	private ArrayAdapter<String> mAdapter;
	private JsonParser mParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickets);
		mParser = new JsonParser(this);

		((TextView) findViewById(R.id.title)).setText(R.string.title_ticket);
		findViewById(R.id.back).setOnClickListener(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		new GetTicketsTask().execute(getIntent().getStringExtra("shop_id"));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		Intent intent = new Intent("com.torrizo.preferential.ACTION_VEW_SINGLE_TICKET");
		// pos indexes mTickets directly, because the adapter holds exactly one row per ticket in
		// the same order.
		intent.putExtra("url", mTickets.get(pos).url);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private class GetTicketsTask extends AsyncTask<String, Void, ShopExtra> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected ShopExtra doInBackground(String... params) {
			return mParser.inflateShopExtra(new RequestGenerator().getShopExtraRequest(params[0]));
		}

		@Override
		protected void onPostExecute(ShopExtra result) {
			dismissLoading();
			// A null result leaves the list with no rows and mTickets unchanged, so no row can be
			// tapped.
			if (result != null) {
				mTickets = result.ticketList;
				for (Ticket ticket : mTickets) {
					mAdapter.add(ticket.title + "\n" + ticket.endTime);
				}
			}
		}
	}
}
