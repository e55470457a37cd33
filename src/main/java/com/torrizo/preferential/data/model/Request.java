package com.torrizo.preferential.data.model;

import org.json.JSONObject;

/**
 * Each implementation builds the full message: cmd, sn and a nested request object.
 */
public interface Request {

    /**
     * convert to json object
     * 
     * @return json object, may be null
     */
    public JSONObject toJSONObject();
}
