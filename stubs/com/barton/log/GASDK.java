/* Stand-in for the GA log SDK (com.barton.log): each tracked event, with the configuration's common
 * parameters and the user id, is printed and kept in TRACKED (newest last) instead of being sent. */
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GASDK implements IGASDK {
    public static final List<JSONObject> TRACKED = Collections.synchronizedList(new ArrayList<JSONObject>());

    private final GAConfiguration configuration;
    private String userId = "";

    GASDK(GAConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void track(EventType type, String event, ParamsBuilder params) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type == null ? "" : type.name());
            json.put("event", event);
            json.put("project_id", configuration.getProjectId());
            json.put("client_id", configuration.getClientId());
            json.put("game_id", configuration.getGameId());
            json.put("user_id", userId);
            for (Map.Entry<String, String> param : configuration.getCommonParams().entrySet()) {
                json.put(param.getKey(), param.getValue());
            }
            if (params != null) {
                for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                    json.put(param.getKey(), param.getValue());
                }
            }
        } catch (Exception e) {
            Log.e("GASDK", "track " + event, e);
        }
        TRACKED.add(json);
        Log.i("GASDK", json.toString());
    }

    @Override
    public void track(String event, ParamsBuilder params) {
        track(null, event, params);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setDebugMode(boolean debug) {
        // every event is printed already
    }
}
