package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetV6VerifyCodeByPhoneNumCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// type defaults to 0 when absent; a present key with a null value throws.
			int type = map.containsKey("type") ? (int)Double.parseDouble(map.get("type").toString()) : 0;
			SNSDelegate.getInstance().getV6VerfyCode(map.get("mobile").toString(), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
