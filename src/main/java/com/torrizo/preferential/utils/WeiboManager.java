/*
 * Handles sign-in through the Weibo SDK and the four favourite actions for shops and promotions.
 * login gives the activity an SsoHandler. On success, MainDialogListener saves the access token,
 * starts LoadWeiboDataTask and refreshes the settings and menu fragments. The favourite methods
 * check login and read the youhui uid from the shared WeiboKeeper. They send a request built by
 * RequestGenerator through JsonParser.parseUser and show the outcome in a toast.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.torrizo.preferential.MainActivity;
import com.torrizo.preferential.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WeiboManager {
	private Context mContext;
	private Weibo mWeibo;
	private WeiboKeeper mWeiboKeeper;
	private RequestGenerator mRequestGenerator;
	private JsonParser mParser;
	
	public static final String TAG = "WeiboManager";
	
	public WeiboManager(Context context) {
		// The SDK instance is obtained once per manager from the app key and redirect URL, and
		// every login call reuses it.
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://login.example/service/user/sinalogin.ashx");
		mContext = context;
		mWeiboKeeper = new WeiboKeeper(context);
		mRequestGenerator = new RequestGenerator();
		mParser = new JsonParser(context);
	}
	
	/**
	 * Without a login this shows a prompt and returns false; otherwise it returns true once the
	 * request has an answer, and false when none came. The other three favourite methods follow
	 * the same pattern.
	 */
	public boolean markShopFav(String shopId) {
		if (!mWeiboKeeper.hasLogin()) {
			Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Non-empty here, because hasLogin has just checked the same stored value.
		String youhuiUid = mWeiboKeeper.readYouhuiUid();
		if (mParser.parseUser(mRequestGenerator.getSaveShopRequest(youhuiUid, shopId)) == null) {
			return false;
		}
		Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
		return true;
	}
	
	public boolean unmarkShopFav(String shopId) {
		if (!mWeiboKeeper.hasLogin()) {
			Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show();
			return false;
		}
		String youhuiUid = mWeiboKeeper.readYouhuiUid();
		if (mParser.parseUser(mRequestGenerator.getUnsaveShopRequest(youhuiUid, shopId)) == null) {
			return false;
		}
		Toast.makeText(mContext, R.string.unsave_success, Toast.LENGTH_SHORT).show();
		return true;
	}
	
	public boolean markPromFav(String promId) {
		if (!mWeiboKeeper.hasLogin()) {
			Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show();
			return false;
		}
		String youhuiUid = mWeiboKeeper.readYouhuiUid();
		JSONObject response = mParser.parseUser(mRequestGenerator.getSavePromRequest(youhuiUid, promId));
		System.out.println("++++++++++++++++++++fav recommend:" + response + "++++++++++++++++++++");
		if (response == null) {
			return false;
		}
		Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
		return true;
	}
	
	public boolean unmarkPromFav(String promId) {
		if (!mWeiboKeeper.hasLogin()) {
			Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show();
			return false;
		}
		String youhuiUid = mWeiboKeeper.readYouhuiUid();
		if (mParser.parseUser(mRequestGenerator.getUnsavePromRequest(youhuiUid, promId)) == null) {
			return false;
		}
		Toast.makeText(mContext, R.string.unsave_success, Toast.LENGTH_SHORT).show();
		return true;
	}
	
	public void login(MainActivity act) {
		// The handler is stored on the activity rather than in a local variable. authorize then
		// reports back through MainDialogListener.
		act.mSsoHandler = new SsoHandler(act, mWeibo);
		act.mSsoHandler.authorize(new MainDialogListener(act));
	}

	/**
     * 微博 OpenAPI 回调接口。
     */
	private class MainDialogListener implements WeiboAuthListener {
		private MainActivity mainActivity;
		
		public MainDialogListener(MainActivity act) {
			mainActivity = act;
		}
		
        @Override
        public void onComplete(Bundle values) {
        	// Without an activity there is nothing to save into or refresh, so the result is
        	// dropped.
        	if (mainActivity == null) return;
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            // expires_in comes from the bundle as a string. An invalid or expired token skips
            // every step below.
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
            if (accessToken.isSessionValid()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                String date = dateFormat.format(new Date(accessToken
                        .getExpiresTime()));

                try {
                    Class sso = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
                } catch (ClassNotFoundException e) {
                    Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
                }

                // The token is saved before the load task starts. WeiboKeeper names its preference
                // file after the stored token, so from here on it uses the new one.
                AccessTokenKeeper.keepAccessToken(mainActivity, accessToken);
                LoadWeiboDataTask task = new LoadWeiboDataTask(mainActivity);
                task.setListener(mLoadCompleteListener);
				task.execute();
				
				// The settings fragment may not exist yet, so it is refreshed only when present.
				if (mainActivity.mSettingFragment != null) {
					mainActivity.mSettingFragment.updateSignOut(mainActivity);
				}
            }
        }
        
        /**
         * Each listener instance carries its own callback bound to its activity. runOnUiThread
         * moves the menu update onto the main thread, whichever thread the task reports from.
         */
        private LoadWeiboDataTask.OnCompleteListener mLoadCompleteListener = new LoadWeiboDataTask.OnCompleteListener() {
        	@Override
			public void onComplete() {
        		mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mainActivity.mMenuFragment != null) {
							mainActivity.mMenuFragment.updateWeiboStatus();
						}
					}
				});
			}
        };

        /**
         * Authorisation errors, cancellation and SDK exceptions are ignored: no token is saved and
         * no view changes.
         */
        @Override
        public void onError(WeiboDialogError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

    }

    /**
     * Delegates to WeiboKeeper, so being logged in means a valid stored token plus a non-empty
     * youhui uid.
     */
    public boolean hasLogin() {
    	return mWeiboKeeper.hasLogin();
    }
	
    
    public String readYouhuiUid() {
    	return mWeiboKeeper.readYouhuiUid();
    }
}
