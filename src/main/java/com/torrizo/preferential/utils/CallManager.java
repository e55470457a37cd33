/*
 * Keeps a context and builds a list dialog of phone numbers. Tapping a row opens the dialer with a
 * tel: uri for that number, so the user still places the call.
 */
package com.torrizo.preferential.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;

/**
 * Builds the dialog that lists phone numbers; a tap opens the dialer with that number.
 */
public class CallManager {
	private Context mContext;

	public CallManager(Context context) {
		mContext = context;
	}

	public Dialog buildDialog(final String[] tels) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, tels);
		return new AlertDialog.Builder(mContext)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						// which is the tapped row's index, and it matches tels because the adapter
						// was built from the same array.
						intent.setData(Uri.parse("tel:" + tels[which]));
						mContext.startActivity(intent);
					}
				}).create();
	}
}
