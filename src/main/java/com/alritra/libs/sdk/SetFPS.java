/*
 * Reads the request's "fps" entry as a string; a missing key is caught and printed.
 */
package com.alritra.libs.sdk;

import java.util.Map;

class SetFPS implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			String fps = map.get("fps").toString() ; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
