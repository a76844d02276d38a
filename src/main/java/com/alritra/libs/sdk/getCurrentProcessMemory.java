/*
 * Ignores the request map and calls FrameworkHelper.getCurrentProcessMemory. Any exception is
 * printed, not reported to Unity.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

class getCurrentProcessMemory implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			FrameworkHelper.getCurrentProcessMemory();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
