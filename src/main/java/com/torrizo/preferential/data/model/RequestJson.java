/*
 * A position-based query request that also holds the command-code constants the other request
 * builders send.
 */
package com.torrizo.preferential.data.model;

import com.torrizo.preferential.utils.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson implements Request {
	
	public Position pos;
	public int pageNo = 0;
	public int typeId = 1;
	public int cmd;
	
	public static final int CMD_QUERY =  2101;
	public static final int CMD_TAGS = 1102;
	public static final int CMD_MENU_TAGS = 1101;
	public static final int CMD_BANK_LIST = 1103;
	public static final int CMD_BANK = 3201;
	
	@Override
	public JSONObject toJSONObject(){
		JSONObject root =null;
		try{
			root = new JSONObject();
			JSONObject request = new JSONObject();
			
			// Always sends CMD_QUERY. pos must be non-null, since its JSON replaces the empty body
			// created above.
			root.put("cmd", CMD_QUERY);
			root.put("sn", CommonMethod.getSn());
			request = pos.toJSONObject();
			request.put("pageNo", pageNo);
			// typeId 1 is the default and is left out. Any other value is sent as a string, so 5
			// becomes "5".
			if(typeId != 1)
				request.put("typeId", String.valueOf(typeId));
			root.put("request", request);
		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}
		return root;
	}
	
	@Override
	public String toString(){
		return this.toJSONObject().toString();
	}

}
