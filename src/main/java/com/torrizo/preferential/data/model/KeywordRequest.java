/*
 * Builds a keyword query. The position's JSON becomes the request body, the keyword is added to
 * that body, and the root gets the query command and a serial.
 */
package com.torrizo.preferential.data.model;

import com.torrizo.preferential.utils.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordRequest implements Request{
	
	private String mKeyword;
	private Position mPos;
	
	public KeywordRequest(String keyword, Position pos) {
		mKeyword = keyword;
		mPos = pos;
	}

	@Override
	public JSONObject toJSONObject(){
		JSONObject root =null;
		try{
			root = new JSONObject();
			
			root.put("cmd", RequestJson.CMD_QUERY);
			// mPos must be non-null, because its JSON object serves as the body.
			JSONObject request = mPos.toJSONObject();
			request.put("keyword", mKeyword);
			
			root.put("sn", CommonMethod.getSn());
			root.put("request", request);
		}catch(JSONException e){
			e.printStackTrace();
			root = null;
		}
		return root;
	}

}
