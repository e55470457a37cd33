/*
 * Keeps the signed-in user's profile fields in a SharedPreferences file named after the access
 * token that AccessTokenKeeper has stored. Each method first works out that name. When the token
 * session is not valid, it gives up: it returns false, returns null, or does nothing. hasLogin is
 * built on readYouhuiUid, which is built on readWeiboInfo.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.torrizo.preferential.data.model.WeiboInfo;

/**
 * 负责保存和读取微博内信息
 *
 */
public class WeiboKeeper {
	private Context mContext;
	
	public static final String KEY_SINA_UID = "sina_uid";
	public static final String KEY_NAME = "name";
	public static final String KEY_PORTRAIT_URL = "protraitUrl";
	public static final String KEY_YOUHUI_UID = "youhui_uid";
	
	public WeiboKeeper(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns null when the stored token's session is invalid, and callers treat null as logged
	 * out. A new token names a different file, so data kept under an older token is not read.
	 */
	private String getPrefName() {
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (!accessToken.isSessionValid()) return null;
        return accessToken.getToken();
	}
	
	public boolean keepWeiboInfo(WeiboInfo info) {
		String prefName = getPrefName();
		if (prefName == null) return false;
		SharedPreferences pref = mContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(KEY_SINA_UID, info.sinaUid);
		editor.putString(KEY_NAME, info.name);
		editor.putString(KEY_PORTRAIT_URL, info.portraitUrl);
		editor.putString(KEY_YOUHUI_UID, info.youhuiUid);
		editor.commit();
		return true;
	}
	
	public void clear() {
		String prefName = getPrefName();
		if (prefName == null) return;
		SharedPreferences pref = mContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Missing keys fall back to empty strings and a uid of 0. A valid token with nothing kept
	 * therefore yields an object of defaults rather than null.
	 */
	public WeiboInfo readWeiboInfo() {
		String prefName = getPrefName();
		if (prefName == null) return null;
		WeiboInfo info = new WeiboInfo();
		SharedPreferences pref = mContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		info.name = pref.getString(KEY_NAME, "");
		info.sinaUid = pref.getLong(KEY_SINA_UID, 0);
		info.portraitUrl = pref.getString(KEY_PORTRAIT_URL, "");
		info.youhuiUid = pref.getString(KEY_YOUHUI_UID, "");
		return info;
	}
	
	public String readYouhuiUid() {
		WeiboInfo info = readWeiboInfo();
		if (info == null) return null;
		return info.youhuiUid;
	}
	
	/**
	 * True only when the token is valid and the youhui uid is non-empty; the empty default from
	 * readWeiboInfo counts as logged out.
	 */
	public boolean hasLogin() {
		return !TextUtils.isEmpty(readYouhuiUid());
	}
	
}
