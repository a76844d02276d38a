package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetRankCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// All three rank fields are required and are passed through as strings, unparsed.
			SNSDelegate.getInstance().getRank(map.get("rankinfoURL").toString(), map.get("rankPeriod").toString(), map.get("rankNumber").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
