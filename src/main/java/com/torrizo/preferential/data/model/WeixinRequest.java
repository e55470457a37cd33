/*
 * Prepares a webpage share message for the IWXAPI. build copies a display name, a description and
 * a bitmap from either a ShopExtra or a Promotion; send then wraps the fixed URL, title,
 * description and a thumbnail into a SendMessageToWX.Req and hands it to the API. The request
 * keeps this state only between build and send.
 */
package com.torrizo.preferential.data.model;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.torrizo.preferential.utils.CommonMethod;

public class WeixinRequest {

    public static final String URL = "http://www.discount-app.example";

	private static final int THUMB_SIZE = 100;
    private String mFullName;
    private String mAddress;
    private Bitmap mBitmap;

    public void send(IWXAPI api) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = URL;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mFullName + "-51优惠";  
        msg.description = mAddress;  

        // 构造一个Req
        Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, false);
        // When scaling produced a new bitmap, the caller's original is recycled here, so it cannot
        // be drawn after send; if the original was already 100 by 100, createScaledBitmap may
        // return it unchanged and nothing is recycled.
        if (thumbBmp != mBitmap) {
            mBitmap.recycle();
        }
        msg.thumbData = CommonMethod.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    public static WeixinRequest build(ShopExtra shop, Bitmap bitmap) {
        WeixinRequest request = new WeixinRequest();
        request.mFullName = shop.getFullName();
        request.mAddress = shop.address;
        request.mBitmap = bitmap;
        return request;
    }

    /**
     * For promotions, bankSimpleName fills the title and remark fills the description, in place of
     * a shop's name and address.
     */
    public static WeixinRequest build(Promotion promotion, Bitmap bitmap) {
        WeixinRequest request = new WeixinRequest();
        request.mFullName = promotion.bankSimpleName;
        request.mAddress = promotion.remark;
        request.mBitmap = bitmap;
        return request;
    }
}
