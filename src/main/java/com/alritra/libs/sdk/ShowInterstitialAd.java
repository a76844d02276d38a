/*
 * Ignores the request map and asks AdBox to show an interstitial ad; any exception is printed.
 */
package com.alritra.libs.sdk;

import com.alritra.main.AdBox;

import java.util.Map;

class ShowInterstitialAd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			AdBox.ShowInterstitialAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
