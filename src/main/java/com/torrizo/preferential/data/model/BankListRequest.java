/*
 * Builds the fixed bank-list request: a root object with the bank-list command, a serial from
 * CommonMethod.getSn and a request body naming "bank".
 */
package com.torrizo.preferential.data.model;

import com.torrizo.preferential.utils.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListRequest implements Request{
	
	@Override
	public JSONObject toJSONObject(){
		JSONObject root =null;
		try{
			root = new JSONObject();
			root.put("cmd", RequestJson.CMD_BANK_LIST);
			JSONObject request = new JSONObject();
			request.put("name", "bank");
			root.put("request", request);
			root.put("sn", CommonMethod.getSn());
		}catch(JSONException e){
			e.printStackTrace();
			// Any JSON error yields null rather than a half-built root.
			root = null;
		}
		return root;
	}

}
