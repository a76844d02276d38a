package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

/**
 * Only logs the command. A null map throws inside the try and is printed.
 */
class ShowCustomerServiceCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// No customer service page is bundled with this game: the command is only logged.
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
