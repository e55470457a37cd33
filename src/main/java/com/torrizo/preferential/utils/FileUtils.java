/*
 * Maps a URL to a cache file under a fixed directory, named "a" plus the URL's hashCode, which may
 * be negative, e.g. "a-42". URLs sharing a hash share one file.
 */
package com.torrizo.preferential.utils;

import java.io.File;

/**
 * The API to file access.
 * 
 */
public class FileUtils {

	public static File buildFile(final String url) {
		return new File(getAbsolutPath(url));
	}

	public static String getAbsolutPath(final String url) {
		return "/sdcard/enniu_51discount/" + FileUtils.encodeToFileName(url);
	}

	public static String encodeToFileName(final String url) {
		return "a" + url.hashCode();
	}

}
