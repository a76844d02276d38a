/*
 * Posts SDKManager.schemeStr to JS under cmd "schemeStr", then clears it, so a later call reports
 * an empty string unless it is set again.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

import org.json.JSONObject;

class GetSchemeStr implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {

		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("cmd", "schemeStr");
			jsonObject.put("schemeStr", SDKManager.schemeStr);

			FrameworkHelper.onSDKCallJSFunction(jsonObject.toString());
			SDKManager.schemeStr = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
