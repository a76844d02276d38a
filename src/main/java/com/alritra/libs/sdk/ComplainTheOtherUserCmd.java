package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ComplainTheOtherUserCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// userId "42.0" is reported as "42"; a missing "info" key aborts the complaint.
			int userId = (int)Double.parseDouble(map.get("userId").toString());
			SDKDelegate.complainUser(userId+"", map.get("info").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
