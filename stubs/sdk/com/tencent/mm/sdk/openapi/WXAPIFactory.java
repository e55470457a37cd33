/*
 * Stand-in for the WeChat SDK (not served here). The WeChat app is not on this machine: a sent
 * request is logged and kept in WXAPIFactory.lastRequest.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    public static SendMessageToWX.Req lastRequest;

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.i("WXAPIFactory", "sendReq " + req.message.title);
                lastRequest = req;
                return true;
            }
        };
    }
}
