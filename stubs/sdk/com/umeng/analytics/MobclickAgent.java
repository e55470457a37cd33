/*
 * Stand-in for Umeng analytics. The served jar (com.umeng.umsdk:analytics 8.0.0 with common 1.5.4)
 * does not load: its onResume needs com.umeng.commonsdk.framework.UMSenderStateNotify, which the
 * served common jar lacks. This plain stand-in takes the page calls and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
