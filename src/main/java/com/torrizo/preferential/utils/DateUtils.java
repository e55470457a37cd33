/*
 * Date helpers plus a stored last open day. Days run 1 to 7, Monday first: getToday produces that
 * number, READABLE_WEEKS maps it to a label, and markLastOpenDay and getLastOpenDay save and read
 * it in the "date" preferences file. clearToday empties that file, so getLastOpenDay falls back to
 * 1.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    private static final String PREFERENCES_NAME = "date";
    private static final String PREF_KEY_TODAY = "today";

    /**
     * One shared formatter in the device's default time zone; output such as "2020-01-31 09:05",
     * without seconds.
     */
    private static SimpleDateFormat DATE_FORMATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Index 0 is blank so that digit '1' maps straight to the first weekday label.
     */
    public static final String[] READABLE_WEEKS = { "",
            "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

    public static String formatDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return DATE_FORMATE.format(cal.getTime());
    }

	/**
	 * Takes a string of day digits. Seven characters produce the single every-day label whatever
	 * they contain; otherwise "135" yields three labels, for days 1, 3 and 5, in input order.
	 */
	public static String[] toReadableDayOfWeeks(String discountWeeks) {
		String[] strs;
		// seven days listed means every day
		if(discountWeeks.length() == 7) {
            strs = new String[]{ "每日" };
		} else {
            strs = new String[discountWeeks.length()];
            for (int i = 0; i < discountWeeks.length(); i++) {
                strs[i] = toReadableDayOfWeek(discountWeeks.charAt(i));
            }
		}
        return strs;
	}

    public static String toReadableDayOfWeek(char week) {
        // '0' gives the blank label; a non-digit or '8' and above gives an out-of-range index,
        // which the catch turns into "".
        int index = week - '0';
        String s = "";
        try {
            s = READABLE_WEEKS[index];
        } catch (Exception e) { }
        return s;
    }

    public static int getToday() {
        Calendar cl = Calendar.getInstance();
        // Calendar numbers Sunday 1 through Saturday 7, so Monday 2 becomes 1 and Saturday 7
        // becomes 6, while Sunday moves to 7.
        int day = cl.get(Calendar.DAY_OF_WEEK);
        if (day != Calendar.SUNDAY) {
            day -= 1;
        } else {
            day = 7;
        }
        return day;
    }

    public static void clearToday(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in the "date" file, not just the stored day.
        editor.clear();
        editor.commit();
    }

    public static int getLastOpenDay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_KEY_TODAY, 1);
    }

    public static void markLastOpenDay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_KEY_TODAY, getToday());
        editor.commit();
    }
}
