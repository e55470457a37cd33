/*
 * Stand-in for the Sina Weibo SDK (not served here): a sign-in service is not rebuilt. It grants
 * the login at once and answers the account calls from settings: stub.weibo.token, stub.weibo.uid,
 * stub.weibo.name and stub.weibo.avatar.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", System.getProperty("stub.weibo.token", "stub-weibo-token"));
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
