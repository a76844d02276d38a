package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class RebindPhoneNumCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// All five keys are required; if any one is missing, the exchange is skipped entirely.
			SNSDelegate.getInstance().exchangeMobile(map.get("oldMobile").toString(), map.get("oldMobileCode").toString(),
								map.get("newMobile").toString(), map.get("newMobileCode").toString(), map.get("tmpToken").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
