package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class PayDiamondCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// proCount "10.0" is sent as "10".
			int proCount = (int)Double.parseDouble(map.get("proCount").toString());
			// With a userId the purchase is checked against the logged-in user.
			if (map.get("userId") != null) {
				// userId is normalised the same way before the five-argument call.
				int userId = (int)Double.parseDouble(map.get("userId").toString());
				PayDelegate.getInstance().payDiamond(map.get("proId").toString(), map.get("proName").toString(),
									proCount+"", userId+"", map.get("consumemo").toString());
			} else {
				// Used when userId is absent or null; this overload carries no user.
				PayDelegate.getInstance().payDiamond(map.get("proId").toString(), map.get("proName").toString(),
									proCount+"", map.get("consumemo").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
