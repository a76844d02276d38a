/*
 * Ignores the request map and asks AdBox to show a rewarded video; any exception is printed.
 */
package com.alritra.libs.sdk;

import com.alritra.main.AdBox;

import java.util.Map;

class ShowRewardedVideo implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			AdBox.ShowRewardedVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
