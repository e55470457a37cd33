/*
 * Clips a bitmap to a circle or a rounded rectangle, and decodes a file at a reduced sample size.
 * Both clip helpers share one routine. It first draws the rounded shape, then draws the bitmap
 * through SRC_IN, so only pixels inside the shape remain.
 */
package com.torrizo.preferential.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtils {

	/**
	 * Crops the bitmap to the circle inscribed in its shorter side.
	 */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return clip(bitmap, size, size, size / 2f);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
	}

	private static Bitmap clip(Bitmap bitmap, int width, int height, float radius) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the crop on the source; for example, a 200x100 bitmap clipped to 100x100 takes
		// columns 50 to 150.
		int left = (bitmap.getWidth() - width) / 2;
		int top = (bitmap.getHeight() - height) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + width, top + height), dst, paint);
		return output;
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills in outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size still meets both requested sides. For example,
		// a 1000x800 file asked for at 200x200 stops at sample 4, which gives 250x200, because
		// sample 8 would give 125x100.
		while (options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
