/*
 * Indeterminate progress dialog with a fixed loading message that the user can dismiss with the
 * back key.
 */
package com.torrizo.preferential.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setIndeterminate(true);
		setCancelable(true);
	}

}
