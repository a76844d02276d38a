/*
 * Turns a pay request map into a PayDelegate.MJPay call. userId and proCount are parsed as
 * doubles, truncated and turned back into text, so "5.0" is sent as "5"; gameId must already be a
 * Double, or the cast throws and is printed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class PayCmd implements SDKCmd{
	@Override
	public void run(Map<String, Object> map) {
		try{
			Log.i(TAG, "run-map:"+map.get("cmd"));
			int userId = (int)Double.parseDouble(map.get("userId").toString());
			int proCount = (int)Double.parseDouble(map.get("proCount").toString());
			
			// The branches differ only in appInfo, which is text when present and null when
			// absent; the user id fills MJPay's consumemo slot.
			if (map.get("appInfo")!=null){
				PayDelegate.getInstance().MJPay(
						map.get("proId").toString(), 
						map.get("proName").toString(), 
						proCount+"", 
						userId+"",
						((Double)map.get("gameId")).intValue(),
						map.get("appInfo").toString());
			}else{
                PayDelegate.getInstance().MJPay(
                		map.get("proId").toString(), 
                		map.get("proName").toString(), 
                		proCount+"", 
                        userId+"",
                        ((Double)map.get("gameId")).intValue(),
						null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
