package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class BuyDanjiProductCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Parsed as a double first so "1.0" works; the count reaches PayDelegate as "1".
			int proCount = (int)Double.parseDouble(map.get("proCount").toString());
			PayDelegate.getInstance().buyDanJiProds(map.get("proId").toString(), map.get("proName").toString(),
								proCount+"", map.get("consumemo").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
