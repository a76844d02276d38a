/*
 * Passes the request's "apkPath" string to FrameworkHelper.installMJApk. A missing key throws
 * inside the try and is only printed.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

class installMJAPK implements SDKCmd  {

	@Override
	public void run(Map<String, Object> map) {
				
		try {
			
			String apkPath = map.get("apkPath").toString();
			FrameworkHelper.installMJApk(apkPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
