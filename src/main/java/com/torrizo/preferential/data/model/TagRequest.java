/*
 * Builds the JSON body of a tags request: a "cmd" field, a nested "request" object whose "name" is
 * "tag", and a serial number from CommonMethod.getSn().
 */
package com.torrizo.preferential.data.model;

import com.torrizo.preferential.utils.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class TagRequest implements Request {
	@Override
	public JSONObject toJSONObject() {
		JSONObject jobject = null;
		try {
			jobject = new JSONObject();
			jobject.put("cmd", RequestJson.CMD_TAGS);
			JSONObject requestObject = new JSONObject();
			requestObject.put("name", "tag");
			jobject.put("request", requestObject);
			jobject.put("sn", CommonMethod.getSn());
		} catch (JSONException e) {
			e.printStackTrace();
			jobject = null;
		}
		return jobject;
	}
}
