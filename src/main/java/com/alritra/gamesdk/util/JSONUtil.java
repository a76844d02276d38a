package com.alritra.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {


    public static JSONObject parseJson(String resultData) {
        JSONTokener jsonParser = new JSONTokener(resultData);
        JSONObject person = null;
        try {
            // A top-level array or other non-object value throws ClassCastException here, which is
            // not caught; a null input also throws.
            person = (JSONObject) jsonParser.nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON gives an empty object instead of null.
            person = new JSONObject();
        }
        return person;
    }


}
