/*
 * Sends an analytics event through AppContext.SendGa, with eventKey as the category and eventInfo
 * as the action; a missing key is only printed.
 */
package com.alritra.libs.sdk;

import com.alritra.main.AppContext;

import java.util.Map;

class GaSdkTrak implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			String eventCategory = map.get("eventKey").toString();
			String eventAction = map.get("eventInfo").toString();
			AppContext appContext = AppContext.getInstance();
			appContext.SendGa(eventCategory, eventAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
