package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SendFriendReqVerifyCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			int userId = (int)Double.parseDouble(map.get("userId").toString());
			// accept is parsed like userId, so "1.0" becomes 1; both keys are required.
			int accept = (int)Double.parseDouble(map.get("accept").toString());
			SNSDelegate.getInstance().sendFriendReqVerify(userId+"", accept);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
