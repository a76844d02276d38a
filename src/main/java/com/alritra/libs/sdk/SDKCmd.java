package com.alritra.libs.sdk;

import java.util.Map;

/**
 * One Unity command; SDKManager picks it by the "cmd" value of the JSON and hands it the whole map.
 */
interface SDKCmd {
	/**
	 * Shared log tag, inherited by every implementation through the interface.
	 */
	String TAG = "SDKCmd";

	void run(Map<String, Object> map);
}
