package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetFriendListCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Needs only "cmd", which is read just for logging.
			SNSDelegate.getInstance().getFriendList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
