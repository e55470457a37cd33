/*
 * Offers a choice dialog for sharing a shop or promotion by SMS or Weixin. Both public buildDialog
 * overloads first compose the SMS text and the Weixin request into a SendContent. The private
 * overload then wraps that content in an AlertDialog, and a click on a list item picks which of
 * the two to send. The Weixin API handle created in the constructor is used at click time.
 */
package com.torrizo.preferential.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ArrayAdapter;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.data.model.WeixinRequest;

/**
 * The sending manager of preferential stuff. 
 * Be responsible for the sending dialog and all send supportive stuffs.
 *
 */
public class SendManager {

    /**
     * These are positions in R.array.detail_share_labels. The click index is compared to them, so
     * the array must list SMS first and Weixin second.
     */
    public static final int INDEX_SMS = 0;
    public static final int INDEX_WEIXIN = 1;
    
    private Context mContext;
    public IWXAPI mWeixinApi;

    /**
     * The Weixin API is set up once per manager, not once per dialog.
     */
    public SendManager(Context c) {
        mContext = c;
        mWeixinApi = CommonMethod.initWeixin(mContext);
    }
    
    /**
     * Build sending content and dialog from shop extra info.
     * 
     * @param shop
     * @param capture
     * @return
     */
    public Dialog buildDialog(ShopExtra shop, Bitmap capture) {
        // Both payloads are built before the user chooses, so each one is ready whichever item is
        // clicked.
        SendContent content = new SendContent();
        content.smsContent = CommonMethod.composeSendContent(shop);
        // The capture goes only into the Weixin request; the SMS text is built from the shop
        // alone.
        content.wxRequest = WeixinRequest.build(shop, capture);
        return buildDialog(content);
    }

    /**
     * Build sending content and dialog from promotion info.
     * 
     * @param prom
     * @param capture
     * @return
     */
    public Dialog buildDialog(Promotion prom, Bitmap capture) {
        SendContent content = new SendContent();
        content.smsContent = CommonMethod.composeSendContent(prom);
        content.wxRequest = WeixinRequest.build(prom, capture);
        return buildDialog(content);
    }
    
    /**
     * Build the sending dialog.
     * 
     * @param content
     * @return
     */
    private Dialog buildDialog(final SendContent content) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mContext, R.layout.centered_text, mContext.getResources().getStringArray(
                        R.array.detail_share_labels));
        AlertDialog ad = (new AlertDialog.Builder(mContext))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == INDEX_SMS) {
                            // Send message
                            Uri sms_uri = Uri.parse("smsto:");
                            // SENDTO with an empty smsto: address opens a messaging app with the
                            // body filled in and the recipient left for the user.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                            intent.putExtra("sms_body", content.smsContent);
                            mContext.startActivity(intent);
                        } else if (which == INDEX_WEIXIN) {
                            // Any index other than 0 or 1 does nothing.
                            content.wxRequest.send(mWeixinApi);
                        }
                    }
                }).create();
        return ad;
    }

    /**
     * Holds the two prepared payloads; buildDialog takes it as final so the click listener can
     * read it later.
     */
    class SendContent {
        private String smsContent;
        private WeixinRequest wxRequest;
    }
}
