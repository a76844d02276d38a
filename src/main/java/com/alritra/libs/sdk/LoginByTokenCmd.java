/*
 * Logs the request's cmd and hands its token to SNSDelegate.LoginByToken; a missing token is
 * printed and the login skipped.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class LoginByTokenCmd implements SDKCmd{
	@Override
	public void run(Map<String, Object> map) {
		try{
			Log.i(TAG, "run-map:"+map.get("cmd"));
			String token = map.get("token").toString();
			SNSDelegate.getInstance().LoginByToken(token);
		}catch(Exception e){
			e.printStackTrace();
		}	
    }
}
