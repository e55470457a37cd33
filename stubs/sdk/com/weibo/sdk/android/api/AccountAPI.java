/*
 * Stand-in for the Sina Weibo SDK (not served here): a sign-in service is not rebuilt. It grants
 * the login at once and answers the account calls from settings: stub.weibo.token, stub.weibo.uid,
 * stub.weibo.name and stub.weibo.avatar.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {
    public AccountAPI(Oauth2AccessToken token) {
    }

    public void getUid(final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete("{\"uid\":" + System.getProperty("stub.weibo.uid", "1234567") + "}");
            }
        }).start();
    }
}
