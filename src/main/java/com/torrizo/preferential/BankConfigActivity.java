/*
 * Lets the user choose which banks they hold. On start, one background task loads the user's banks
 * and the full bank list. Every bank is shown as a multiple-choice row, and the rows found among
 * the user's banks are ticked. Save collects the ids of the ticked rows, posts them for the stored
 * uid and then closes the screen. Row positions always match indexes in mBanks, which is what lets
 * a checked position map back to a bank id.
 */
package com.torrizo.preferential;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrizo.preferential.data.model.Bank;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.WeiboManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All banks with the user's own ticked; save sends the ticked ones.
 */
public class BankConfigActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	/**
	 * Starts empty and is replaced by the loaded list in GetBanksTask, so a save tapped before
	 * loading ends loops over nothing and sends an empty id list.
	 */
	private List<Bank> mBanks = new ArrayList<Bank>();
	private JsonParser mParser;
	private RequestGenerator mRequestGenerator;
	/**
	 * Read once from WeiboManager, and both the load and the save requests are made for this uid.
	 */
	private String mYouhuiUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_config);
		mParser = new JsonParser(this);
		mRequestGenerator = new RequestGenerator();
		mYouhuiUid = new WeiboManager(this).readYouhuiUid();

		((TextView) findViewById(R.id.title)).setText(R.string.title_bank);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		new GetBanksTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			List<Long> ids = new ArrayList<Long>();
			// Checked positions are adapter rows, which were built from mBanks in the same order,
			// so row i is bank i. For example, with three banks and rows 0 and 2 ticked, ids holds
			// the first and third bank ids.
			SparseBooleanArray checked = mListView.getCheckedItemPositions();
			for (int i = 0; i < mBanks.size(); i++) {
				if (checked.get(i)) {
					ids.add(mBanks.get(i).id);
				}
			}
			new SaveBanksTask().execute(ids);
			break;
		}
	}

	private class GetBanksTask extends AsyncTask<Void, Void, List<Bank>> {
		private List<Bank> mMyBanks;

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected List<Bank> doInBackground(Void... params) {
			// The user's banks are fetched first and kept in a task field, so that onPostExecute
			// can compare against them on the main thread; the full list is the task result.
			mMyBanks = mParser.inflateMyBankList(mParser.parseUser(
					mRequestGenerator.getMyBankRequest(mYouhuiUid)));
			return mParser.inflateBankList(mParser.parseBankList());
		}

		@Override
		protected void onPostExecute(List<Bank> banks) {
			dismissLoading();
			mBanks = banks;
			List<String> names = new ArrayList<String>();
			for (Bank bank : banks) {
				names.add(bank.name);
			}
			mListView.setAdapter(new ArrayAdapter<String>(BankConfigActivity.this,
					android.R.layout.simple_list_item_multiple_choice, names));
			for (int i = 0; i < banks.size(); i++) {
				// contains compares with Bank equality, so a row is ticked only when a bank in the
				// user's list equals it.
				mListView.setItemChecked(i, mMyBanks.contains(banks.get(i)));
			}
		}
	}

	private class SaveBanksTask extends AsyncTask<List<Long>, Void, Void> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Void doInBackground(List<Long>... params) {
			// The parsed reply is not kept; once this returns, the screen shows its saved message
			// and closes.
			mParser.parseUser(mRequestGenerator.getSaveBankRequest(mYouhuiUid, params[0]));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissLoading();
			Toast.makeText(BankConfigActivity.this, R.string.bank_save_success, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
