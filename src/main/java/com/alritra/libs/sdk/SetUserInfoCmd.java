package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SetUserInfoCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// All seven keys must be present; one missing key aborts the whole update through the
			// catch.
			SNSDelegate.getInstance().setUserInfo(map.get("name").toString(),
								map.get("sex").toString(), map.get("mobile").toString(), map.get("qq").toString(),
								map.get("email").toString(), map.get("identity").toString(), map.get("sdk").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
