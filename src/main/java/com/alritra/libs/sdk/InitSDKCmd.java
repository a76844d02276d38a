package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class InitSDKCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// loginUrl is required; without it initSdk is never called.
			String loginUrl = map.get("loginUrl").toString();
			// Light mode is on unless the script sends another value, as FrameworkHelper.init starts it.
			int lightMode = map.containsKey("lightMode") ? (int)Double.parseDouble(map.get("lightMode").toString()) : 1;
			// A lightMode of "0.0" reaches initSdk as 0.
			SDKDelegate.initSdk(loginUrl, lightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
