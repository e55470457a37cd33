/*
 * Runs WeiboKeeper.readWeiboInfo on an AsyncTask background thread; nothing is done with a result
 * afterwards.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.os.AsyncTask;

public class LoadZhangdangTask extends AsyncTask<Void, Void, Void>{

	private WeiboKeeper mWeiboKeeper;
	private Context mContext;
	
	public LoadZhangdangTask(Context context) {
		mContext = context;
		mWeiboKeeper = new WeiboKeeper(mContext);
	}

	@Override
	protected void onPostExecute(Void result) {

	}

	@Override
	protected Void doInBackground(Void... params) {
		// This runs off the UI thread, and since it returns no result, onPostExecute has nothing
		// to act on.
		mWeiboKeeper.readWeiboInfo();
		return null;
	}

}
