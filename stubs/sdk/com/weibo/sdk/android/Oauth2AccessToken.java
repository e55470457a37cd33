/*
 * Stand-in for the Sina Weibo SDK (not served here): a sign-in service is not rebuilt. It grants
 * the login at once and answers the account calls from settings: stub.weibo.token, stub.weibo.uid,
 * stub.weibo.name and stub.weibo.avatar.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    /**
     * expiresIn counts seconds from now.
     */
    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
