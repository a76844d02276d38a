/*
 * Passes the request's "version" string to AppContext.SetBuglyVersion. A missing key throws inside
 * the try and is only printed.
 */
package com.alritra.libs.sdk;

import com.alritra.main.AppContext;

import java.util.Map;

class SetBuglyVersion implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			String version = map.get("version").toString() ; 
			AppContext.getInstance().SetBuglyVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
