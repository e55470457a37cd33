/*
 * Holds the signed-in user's uid, name and portrait URL in static fields and treats a non-empty
 * name as logged in.
 */
package com.torrizo.preferential.utils;

import android.text.TextUtils;

public class WeiboProvider {
	public static long uid;
	public static String name;
	public static String portraitUrl;
	
	public static long getUid() {
		return uid;
	}
	
	public static boolean hasLogin() {
		return !TextUtils.isEmpty(name);
	}
}
