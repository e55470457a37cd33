/*
 * Blocking HTTP helpers over HttpURLConnection that share one connect and read timeout, so they
 * belong off the main thread. Any exception comes back as null, and so does any status other than
 * 200 for the reader calls. Callers check for null rather than catching anything.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetUtils {
	/**
	 * In milliseconds, and used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Posts the JSON body and returns a reader over the UTF-8 reply, or null on failure.
	 */
	public static BufferedReader getResponseReader(String url, JSONObject body) {
		// A null body returns null at once, without opening a connection.
		if (body == null) {
			return null;
		}
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The body must be written and the stream closed before reader() asks for the response
			// code, which completes the request.
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			return reader(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs the url and returns a reader over the UTF-8 reply, or null on failure.
	 */
	public static BufferedReader getResponseReader(String url) {
		try {
			return reader(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String composeBankIconUrl(long bankId) {
		return "http://img.example/bank/" + bankId + ".png";
	}

	public static Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = open(url);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a null result may mean a bad
			// image as well as a failed request.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static BufferedReader reader(HttpURLConnection conn) throws Exception {
		// Any other status returns null, and the body is never read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
	}
}
