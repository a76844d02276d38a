/*
 * Reads an instant-log event from the request map and forwards it to SDKDelegate.reportInstantLog.
 * url, clientId, userId, gameId, uuid, time and eventName are required: a missing one makes
 * toString throw, the catch prints the error, and nothing is reported.
 */
package com.alritra.libs.sdk;

import java.util.Map;

class ClientInstantLogCmd implements SDKCmd{

	@Override
	public void run(Map<String, Object> map) {
		try{
			String url = map.get("url").toString();
			String clientId = map.get("clientId").toString();
			// Parsing as a double accepts both "42" and "42.0"; the cast then truncates, so "3.9"
			// gives 3.
			int userId = (int)Double.parseDouble(map.get("userId").toString());
			int gameId = (int)Double.parseDouble(map.get("gameId").toString());
			String uuid = map.get("uuid").toString();
			String time = map.get("time").toString();
			String cmd = map.get("eventName").toString();
			
			// The six params are optional and default to 0, and detail defaults to an empty
			// string.
			int param1 = map.containsKey("param1") ? (int)Double.parseDouble(map.get("param1").toString()) : 0;
			int param2 = map.containsKey("param2") ? (int)Double.parseDouble(map.get("param2").toString()) : 0;
			int param3 = map.containsKey("param3") ? (int)Double.parseDouble(map.get("param3").toString()) : 0;
			int param4 = map.containsKey("param4") ? (int)Double.parseDouble(map.get("param4").toString()) : 0;
			int param5 = map.containsKey("param5") ? (int)Double.parseDouble(map.get("param5").toString()) : 0;
			int param6 = map.containsKey("param6") ? (int)Double.parseDouble(map.get("param6").toString()) : 0;
			
			String detail = map.containsKey("detail") ? map.get("detail").toString() : "";
			SDKDelegate.reportInstantLog(url, clientId, userId, 
					gameId, uuid, time, cmd, detail, param1, param2, param3, param4, param5, param6);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
