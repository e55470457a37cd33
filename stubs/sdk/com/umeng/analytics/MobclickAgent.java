/*
 * Stand-in for Umeng analytics. The served jar (com.umeng.umsdk:analytics 8.0.0 with common 1.5.4)
 * does not load: its onResume needs com.umeng.commonsdk.framework.UMSenderStateNotify, which the
 * served common jar lacks. This plain stand-in only counts the pages the app reports.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int sResumed;

    public static void onResume(Context context) {
        sResumed++;
    }

    public static void onPause(Context context) {
        sResumed--;
    }
}
