package com.alritra.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {


    public static JSONObject parseJson(String resultData) {
        JSONTokener jsonParser = new JSONTokener(resultData);
        JSONObject json = null;
        try {
            // A null input throws.
            json = (JSONObject) jsonParser.nextValue();
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            // Malformed JSON, or a top-level array or other non-object value, gives an empty
            // object instead of null.
            json = new JSONObject();
        }
        return json;
    }


}
