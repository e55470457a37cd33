package com.torrizo.preferential.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The manager of search history. 
 * Use {@link SharedPreferences} to build persistent storage of history keywords.
 *
 */
public class SearchHistoryManager {
    public static final String PREF_NAME = "search";
    public static final String KEY_KEYWORDS = "keywords";
    public static final String DELIMETER = ",";
    
    private Context mContext;
    private SharedPreferences mPrefManager;
    
    public SearchHistoryManager(Context c) {
        mContext = c;
        mPrefManager = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Push a new keyword to the pool.
     * 
     * @param keyword
     */
    public void push(String keyword) {
        SharedPreferences.Editor editor = mPrefManager.edit();
        List<String> keywords = decode(mPrefManager.getString(KEY_KEYWORDS, ""));
        // A keyword already stored stays at its position instead of moving to the front. New ones
        // go to index 0, so the list is newest first.
        if (!keywords.contains(keyword)) {
            keywords.add(0, keyword);
        }
        editor.putString(KEY_KEYWORDS, encode(keywords));
        editor.commit();
    }
    
    /**
     * Decode a single string into a list of string separated by DELIMETER.
     * 
     * @param input
     * @return
     */
    private List<String> decode(String input) {
        List<String> ret = null;
        // A missing or empty value gives an empty list, and getHistory then returns an empty
        // array.
        if (TextUtils.isEmpty(input)) {
            ret = new ArrayList<String>();
        } else {
            String[] list = input.split(DELIMETER);
            // The copy into ArrayList is needed because the Arrays.asList view cannot grow and
            // push inserts into it.
            ret = new ArrayList<String>(Arrays.asList(list));
        }
        return ret;
    }
    
    /**
     * Encode the given string list with DELIMETER to one single string for storage.
     * Operation will take top 10 elements.
     * 
     * @param keywords
     * @return
     */
    private String encode(List<String> keywords) {
        StringBuffer sb = new StringBuffer();
        // Only the first 10 entries are stored, so an 11th new keyword drops the oldest.
        int key_len = Math.min(keywords.size(), 10);
        for (int i = 0; i < key_len; i++) {
            String keyword = keywords.get(i);
            sb.append(keyword);
            if (i != key_len - 1) {
                sb.append(DELIMETER);
            }
        }
        return sb.toString();
    }

    /**
     * Get the history keywords from storage.
     * 
     * @return
     */
    public String[] getHistory() {
        String input = mPrefManager.getString(KEY_KEYWORDS, "");
        List<String> list = decode(input);
        return list.toArray(new String[0]);
    }
}
