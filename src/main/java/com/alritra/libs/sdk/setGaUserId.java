/*
 * Passes "userId" as text to AppContext.setGaUserId. A numeric JSON id arrives from Gson as a
 * Double, so 42 becomes "42.0".
 */
package com.alritra.libs.sdk;

import com.alritra.main.AppContext;

import java.util.Map;

class setGaUserId implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			String userId = map.get("userId").toString() ; 
			AppContext.getInstance().setGaUserId(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
