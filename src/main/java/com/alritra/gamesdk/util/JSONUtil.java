package com.alritra.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {


    public static JSONObject parseJson(String resultData) {
        JSONTokener jsonParser = new JSONTokener(resultData);
        JSONObject person = null;
        try {
            // A null input throws.
            person = (JSONObject) jsonParser.nextValue();
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            // Malformed JSON, or a top-level array or other non-object value, gives an empty
            // object instead of null.
            person = new JSONObject();
        }
        return person;
    }


}
