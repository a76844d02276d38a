package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.libs.statistic.UMengStatistic;

import java.util.Map;

class ClickStatCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// StatParams.of receives the whole map, including "cmd" and "eventId".
			UMengStatistic.onEvent(map.get("eventId").toString(), StatParams.of(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
