/*
 * Stand-in for the WeChat SDK (not served here). The WeChat app is not on this machine: a sent
 * request is logged and kept in WXAPIFactory.lastRequest.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject object) {
        mediaObject = object;
    }
}
