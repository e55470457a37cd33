/*
 * Stand-in for the Sina Weibo SDK (not served here): a sign-in service is not rebuilt. It grants
 * the login at once and answers the account calls from settings: stub.weibo.token, stub.weibo.uid,
 * stub.weibo.name and stub.weibo.avatar.
 */
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo sInstance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        return sInstance;
    }
}
