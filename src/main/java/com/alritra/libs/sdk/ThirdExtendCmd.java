package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ThirdExtendCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// "cmd" names this command, so the extend command comes as "action", the key its reply echoes.
			String param = map.containsKey("param") ? map.get("param").toString() : "";
			// A missing "action" throws and is printed; a missing "param" is sent as empty text.
			SNSDelegate.getInstance().thirdExtend(map.get("action").toString(), param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
