/*
 * Static helpers used across screens. They cover display units, menu timing, a serial string kept
 * for the process, and the text and images shared through the Weixin API.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.ShopExtra;

import java.io.ByteArrayOutputStream;

public class CommonMethod {
	/**
	 * How long a menu takes to slide in or out.
	 */
	public static final int SLIDING_DURATION = 250;

	/**
	 * Null until initSn runs; getSn returns whatever was set last.
	 */
	private static String sn;

	public static int toPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 is 4.5, which becomes 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * A typeId of 0 is treated as type 1.
	 */
	public static int fixTypeId(int typeId) {
		return typeId == 0 ? 1 : typeId;
	}

	public static void initSn(String serial) {
		sn = serial;
	}

	public static String getSn() {
		return sn;
	}

	/**
	 * Called off the main thread, so that a sliding menu finishes before the list changes.
	 */
	public static void waitForSliding() {
		try {
			Thread.sleep(SLIDING_DURATION);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static int getTypeResById(int typeId) {
		return MapUtils.getPointerRes(typeId);
	}

	public static IWXAPI initWeixin(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		return api;
	}

	public static String composeSendContent(ShopExtra shop) {
		StringBuilder sb = new StringBuilder();
		sb.append(shop.getMainName());
		if (shop.hasSubName()) {
			// The sub-name is added in parentheses only when there is one. The address follows
			// after its label, and then the phones after theirs, if there are any.
			sb.append("(").append(shop.getSubName()).append(")");
		}
		sb.append(" 地址：").append(shop.address);
		if (shop.hasTels()) {
			sb.append(" 电话：").append(shop.getTels());
		}
		return sb.toString();
	}

	public static String composeSendContent(Promotion prom) {
		return prom.getFullTitle() + " " + prom.getTimeRange();
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, once the bytes are already in the stream.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
