/*
 * Stand-in for the Sina Weibo SDK (not served here): a sign-in service is not rebuilt. It grants
 * the login at once and answers the account calls from settings: stub.weibo.token, stub.weibo.uid,
 * stub.weibo.name and stub.weibo.avatar.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI {
    public UsersAPI(Oauth2AccessToken token) {
    }

    public void show(final long uid, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject user = new JSONObject();
                    user.put("id", uid);
                    user.put("name", System.getProperty("stub.weibo.name", "微博用户"));
                    user.put("avatar_large", System.getProperty("stub.weibo.avatar",
                            "http://img.example/avatar/" + uid + ".png"));
                    listener.onComplete(user.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
