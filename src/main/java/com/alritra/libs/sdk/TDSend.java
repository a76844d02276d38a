/*
 * Sends an analytics event to TalkingDataGA. "eventParam" holds a JSON string that
 * FrameworkHelper.json2map turns into the parameter map, and "eventName" names the event. The
 * parameters are parsed first, so a missing key drops the event, and the exception is printed.
 */
package com.alritra.libs.sdk;

import com.tendcloud.tenddata.TalkingDataGA;
import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class TDSend implements SDKCmd{

	@Override
	public void run(Map<String, Object> map) {
		try {
			Map<String, Object> param = FrameworkHelper.json2map(map.get("eventParam").toString());
			
			Log.d(TAG ,"TalkingDataGA----------------------------------1-" +  map.get("eventName").toString());
			TalkingDataGA.onEvent(map.get("eventName").toString(), param);
			Log.d(TAG ,"TalkingDataGA----------------------------------2-" +  map.get("eventName").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
