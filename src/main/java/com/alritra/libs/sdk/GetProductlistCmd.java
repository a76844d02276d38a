package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetProductlistCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The products come with each charge from the pay server: the command is only logged.
		} catch (Exception e) {
			// Only the log call can throw here, for example on a null map.
			e.printStackTrace();
		}
	}
}
