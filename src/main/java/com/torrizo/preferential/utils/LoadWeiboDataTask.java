/*
 * Chains the sign-in steps that follow a stored Weibo token. It fetches the uid, then the user's
 * profile, then logs in to the zhangdan and youhui services. It then stores the combined
 * WeiboInfo, starts LoadZhangdangTask and notifies listeners. Each step runs inside the previous
 * step's SDK callback, which fixes the order. Errors at any step are swallowed, and the listeners
 * are then never notified.
 */
package com.torrizo.preferential.utils;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.torrizo.preferential.data.model.WeiboInfo;
import com.torrizo.preferential.data.model.ZhangdanInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * It parses weibo related data, such as uid and portrait. At the same time, it
 * logins the zhangdan userData and youhui userData.
 */
public class LoadWeiboDataTask {
	public static final String KEY_PORTRAIT = "avatar_large";
	public static final String KEY_NAME = "name";

	/**
	 * Listeners accumulate for the life of the task and are all called once after a full success;
	 * none is ever removed.
	 */
	private List<OnCompleteListener> mListeners;
	private Context mContext;
	private WeiboKeeper mWeiboKeeper;
	private JsonParser mParser;
	private RequestGenerator mRequestGenerator;

	public LoadWeiboDataTask(Context context) {
		mListeners = new ArrayList<OnCompleteListener>();
		mContext = context;
		mWeiboKeeper = new WeiboKeeper(context);
		mParser = new JsonParser(context);
		mRequestGenerator = new RequestGenerator();
	}

	public void setListener(OnCompleteListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Check if the user authorized. If yes, retrieve userData.
	 */
	public void execute() {
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(mContext);
		// With no valid session nothing happens, and listeners are not called.
		if (accessToken.isSessionValid()) {
			loadUserInfo(accessToken);
		}
	}

	private void notifyAllListeners() {
		for (OnCompleteListener l : mListeners) {
			l.onComplete();
		}
	}

	private void loadUserInfo(final Oauth2AccessToken accessToken) {
		try {
			final AccountAPI accountApi = new AccountAPI(accessToken);
			final WeiboInfo info = new WeiboInfo();
			// onIOException and onError are empty, so a failed request ends the chain silently.
			accountApi.getUid(new RequestListener() {
				@Override
				public void onIOException(IOException ie) {
				}

				@Override
				public void onError(WeiboException e) {
				}

				@Override
				public void onComplete(String response) {
					try {
						JSONObject jaccount = new JSONObject(response);
						// Get uid and portrait.
						final long uid = jaccount.optLong("uid");
						info.sinaUid = uid;
						UsersAPI ua = new UsersAPI(accessToken);
						ua.show(uid, new RequestListener() {
							@Override
							public void onIOException(IOException e) {
							}

							@Override
							public void onError(WeiboException e) {
							}

							@Override
							public void onComplete(String response) {
								try {
									JSONObject jo = new JSONObject(response);
									info.portraitUrl = jo.optString(KEY_PORTRAIT);
									info.name = jo.optString(KEY_NAME);
									// The zhangdan login must run first because its result goes
									// into the youhui login request. That request also takes info,
									// whose uid, name and portrait are already set at this point.
									ZhangdanInfo zhangdanInfo = mParser.parseZhangdanInfo(mRequestGenerator
											.getZhangdanLoginRequest(accessToken
													.getToken()));
									info.youhuiUid = mParser
											.parseYouhuiUid(mParser.parseUser(mRequestGenerator
													.getYouhuiLoginRequest(
															accessToken
																	.getToken(),
															info, zhangdanInfo)));
									System.out.println("++++++++++++++++++++info.youhuiUid" + info.youhuiUid + "++++++++++++++++++++");
									// Stored only after youhuiUid is set, so the kept info is
									// complete before the follow-up task and the listeners run.
									mWeiboKeeper.keepWeiboInfo(info);
									new LoadZhangdangTask(mContext)
											.execute();
									notifyAllListeners();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnCompleteListener {
		void onComplete();
	}
}
