package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SDKExitCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// roomid is optional; exit proceeds with an empty one when it is absent.
			String roomid = map.containsKey("roomid") ? map.get("roomid").toString() : "";
			SDKDelegate.SDKExit(roomid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
