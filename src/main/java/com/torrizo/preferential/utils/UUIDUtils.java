/*
 * Holds one identifier in a private preferences file whose name and key are both "uuid": generate
 * returns the stored value, and creates and saves a random UUID only when none is stored yet.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The serial of this install: one UUID, made on first use and kept afterwards.
 */
public class UUIDUtils {
	private static final String PREFERENCES_NAME = "uuid";
	private static final String KEY_UUID = "uuid";

	public static String generate(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String uuid = pref.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes before it returns, and its boolean result is ignored.
			pref.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
