package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.libs.statistic.UMengStatistic;

import java.util.Map;

class TimerStatCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Truncated toward zero, so "1500.9" gives 1500; UMengStatistic takes it in
			// milliseconds.
			int duration = (int)Double.parseDouble(map.get("duration").toString());
			UMengStatistic.onEventValue(map.get("eventId").toString(), StatParams.of(map), duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
