/*
 * Lets the user report a problem with a shop by picking a reason from the pick_error array.
 * Tapping a reason asks for confirmation. On OK, SendErrorTask sends the shop id, the reason type
 * and the stored user id in the background, while the screen closes. The shop id comes from the
 * "shop_id" extra of the starting intent, and mYouhuiUid is read once in onCreate.
 */
package com.torrizo.preferential;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.WeiboManager;

/**
 * 信息反馈界面
 * 
 */
public class PickErrorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ArrayAdapter mAdapter;
	private ListView mListView;

	private String mYouhuiUid;
	private String mShopId;

	private JsonParser mParser;

	@Override
	protected void onCreate(Bundle savedBundleInstance) {
		super.onCreate(savedBundleInstance);
		setContentView(R.layout.pick_error);

		mParser = new JsonParser(this);
		mYouhuiUid = new WeiboManager(this).readYouhuiUid();
		
		// getStringExtra gives null when the caller left the extra out, and the value is passed on
		// unchanged.
		mShopId = getIntent().getStringExtra("shop_id");

		((TextView) findViewById(R.id.title))
				.setText(R.string.pick_error_title);
		mListView = (ListView) findViewById(android.R.id.list);

		String[] strs = getResources().getStringArray(R.array.pick_error);
		mAdapter = new ArrayAdapter(this, R.layout.list_item_pick_error,
				android.R.id.text1, strs);
		mListView.setAdapter(mAdapter);

		mListView.setItemsCanFocus(false);
		// Single-choice mode keeps the tapped reason checked while the dialog is shown.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		buildDialog(getTypeId(pos));
	}

	private void buildDialog(final int typeId) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.pick_error_confirm)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new SendErrorTask().execute(typeId);
								// The activity is finished right after the task starts, and
								// onPostExecute calls finish again once the send returns.
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private int getTypeId(int pos) {
		// Reason ids start at 1: the first row, at position 0, sends type 1, and the third row
		// sends 3.
		return pos + 1;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back:
			finish();
			break;
		}
	}

	private class SendErrorTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			System.out
					.println("++++++++++++++++++++show loading++++++++++++++++++++");
			showLoading();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Only the first argument is read; buildDialog passes exactly one id.
			final int typeId = params[0];

			mParser.sendErrorMessage(mShopId, typeId, mYouhuiUid);
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			dismissLoading();
			finish();
		}
	}
}
