/*
 * Generic request builder. The constructor fills the root with command, serial, app channel,
 * version and OS release, and attaches an empty request body for the put methods to fill later.
 * Because org.json keeps the body object by reference, values put after construction still show up
 * in the root that toJSONObject returns. JSON errors are printed and skipped, so a failed put
 * simply leaves that field out.
 */
package com.torrizo.preferential.data.model;

import android.os.Build;
import android.text.TextUtils;

import com.torrizo.preferential.data.AppConfig;
import com.torrizo.preferential.utils.CommonMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest implements Request {
	
	JSONObject root;
	JSONObject request;
	
	public CommonRequest(int cmd) {
		root = new JSONObject();
		request = new JSONObject();
		try {
			root.put("cmd", cmd);
			root.put("sn", CommonMethod.getSn());
			root.put("request", request);
			
			root.put("channel", AppConfig.channelName);
			root.put("ver", AppConfig.versionName);
			root.put("os", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(String paramName, String value) {
		try {
			request.put(paramName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void put(String paramName, Long value) {
		try {
			request.put(paramName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(String paramName, int value) {
		try {
			request.put(paramName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void put(String paramName, JSONArray value) {
		try {
			request.put(paramName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void put(String paramName, JSONObject value) {
		try {
			request.put(paramName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null position adds nothing; otherwise both lat and lng go into the body.
	 */
	public void putPosition(Position pos) {
		if(pos != null){
			try {
				request.put("lat", pos.lat);
				request.put("lng", pos.lng);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null or empty uid leaves userId out of the body.
	 */
	public void putYouhuiUid(String uid){
		if(!TextUtils.isEmpty(uid)){
			try {
				request.put("userId", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the live root, not a copy, so later puts still change it.
	 */
	@Override
	public JSONObject toJSONObject() {
		return root;
	}

}
