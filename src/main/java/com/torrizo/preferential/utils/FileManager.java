package com.torrizo.preferential.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The API to manage local file cache.
 * 
 */
public class FileManager {

	private Context mContext;

	public FileManager(Context context) {
		mContext = context;
	}

	/**
	 * save bitmap into fs.
	 * 
	 * @param bitmap
	 * @param url
	 *            the url is used to calculate key of cache
	 */
	public synchronized void saveBitmap(final Bitmap bitmap, final String url) {
		try {
			File file = FileUtils.buildFile(url);
			// The cache directory is made on first use.
			file.getParentFile().mkdirs();
			OutputStream outStream = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality argument 0 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clear cache
	 */
	public void clearCache() {
		// This is the same directory FileUtils writes cache files into. Only files directly inside
		// it are deleted.
		final File dir = new File("/sdcard/enniu_51discount");
		final File[] files = dir.listFiles();
		// listFiles returns null when the directory is missing, and then there is nothing to
		// clear.
		if (files == null) {
			return;
		}
		for (final File file : files) {
			file.delete();
		}
	}

	/**
	 * get File by url.
	 * 
	 * @param url
	 *            the url is used to calculate key(file name) of cache
	 */
	public File getFile(final String url) {
		File file = FileUtils.buildFile(url);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * judge whether the file exists.
	 * 
	 * @param url
	 *            the url is used to calculate key(file name) of cache
	 */
	public boolean exist(final String url) {
		return getFile(url) != null;
	}

	/**
	 * return subsample bitmap.
	 * 
	 * @param url
	 *            the url is used to calculate key(file name) of cache
	 */
	public Bitmap getSubsampleBitmap(final String url, final int reqWidth,
			final int reqHeight) {
		Bitmap bitmap = null;
		try {
			final File file = getFile(url);
			if (file != null) {
				bitmap = BitmapUtils.decodeSampledBitmapFromFile(
						file.getAbsolutePath(), reqWidth, reqHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * return bitmap.
	 * 
	 * @param url
	 *            the url is used to calculate key(file name) of cache
	 */
	public Bitmap getBitmap(final String url) {
		Bitmap bitmap = null;
		try {
			final File file = getFile(url);
			if (file != null) {
				// Decodes at full size, unlike getSubsampleBitmap.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
