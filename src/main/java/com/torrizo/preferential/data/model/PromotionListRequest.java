/*
 * Builds the paged bank-promotion request for a city, optionally narrowed to a list of bank ids.
 */
package com.torrizo.preferential.data.model;

import com.torrizo.preferential.utils.CommonMethod;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListRequest implements Request{
	
	private int mPage;
	private String mCity;
	private List<Long> mIdList;
	
	/**
	 * Without an id list, no bankIds key is sent.
	 */
	public PromotionListRequest(String city, int page){
		this(null, city, page);
	}
	
	public PromotionListRequest(List<Long> idList, String city, int page) {
		this.mIdList = idList;
		this.mCity = city;
		this.mPage = page;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject root =null;
		try {
			root = new JSONObject();
			root.put("sn", CommonMethod.getSn());
			root.put("cmd", RequestJson.CMD_BANK);
			JSONObject request = new JSONObject();
			request.put("pageNo", this.mPage);
			JSONArray ids = new JSONArray();
			// A null list and an empty list both skip bankIds. For example, [3, 7] sends
			// "bankIds":[3,7].
			if(mIdList != null && mIdList.size() != 0) {
				for(long id : mIdList) {
					ids.put(id);
				}
				request.put("bankIds", ids);
			}
			// A null city leaves the city key out, since org.json removes a key that is put with a
			// null value.
			request.put("city", mCity);
			root.put("request", request);
		} catch(JSONException e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

}
