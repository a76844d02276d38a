package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ReportUserActionCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// param is optional and defaults to empty; eventId is required.
			String param = map.containsKey("param") ? map.get("param").toString() : "";
			SDKDelegate.reportUserAction(map.get("eventId").toString(), param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
