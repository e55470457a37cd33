/*
 * Stand-in for the WeChat SDK (not served here). The WeChat app is not on this machine: a sent
 * request is logged and kept in WXAPIFactory.lastRequest.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
