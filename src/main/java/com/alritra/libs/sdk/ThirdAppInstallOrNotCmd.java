package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class ThirdAppInstallOrNotCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String scheme = map.containsKey("scheme") ? map.get("scheme").toString() : "";
			// "appCode" may come as "3.0", so it is truncated to 3. Absent gives 0, but
			// "packageName" is required.
			int appCode = map.containsKey("appCode") ? (int)Double.parseDouble(map.get("appCode").toString()) : 0;
			FrameworkHelper.thirdAppInstallOrNot(map.get("packageName").toString(), scheme, appCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
