package com.alritra.main;

import static org.junit.Assert.assertTrue;

import com.alritra.libs.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The interstitial as the app starts its ads (AdBox), in a JVM of its own: the ad SDK keeps a loaded unit's
 * state for the process, while the GDT interstitial is destroyed with the activity that loaded it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBoxTest {

	/** How often the ad SDK has logged that message. */
	private static int adLogs(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[AdBoxLog]")) {
			count += message.equals(item.msg) ? 1 : 0;
		}
		return count;
	}

	private static void awaitAdLogs(String message, int count) throws Exception {
		// Each miss lets the app run until 50 ms pass with no message to Unity, so ad callbacks
		// get the main looper. After 15 s the assertion fails and names the message it waited for.
		for (long until = System.currentTimeMillis() + 15000; adLogs(message) < count; AppRun.settle(50)) {
			assertTrue("the ad SDK logged no " + message, System.currentTimeMillis() < until);
		}
	}

	@Test
	public void theInterstitialLoadsAtStartShowsAndTheNextOneLoadsWhenItCloses() throws Exception {
		AppRun.start(true, null);
		// The counts add up over both rounds, so round two waits for every message a second time.
		// That shows a new interstitial loaded after the first one closed.
		for (int shown = 1; shown <= 2; shown++) {
			awaitAdLogs("MainActivity InterstitialListener onInterstitialLoaded", shown);
			SDKManager.callSDKFunction("{\"cmd\":\"ShowInterstitialAd\"}");
			awaitAdLogs("Third SDK guangdiantong Interstitial2.0 call Show()", shown);
			awaitAdLogs("Third SDK guangdiantong Interstitial2.0 onADExposure", shown);
			awaitAdLogs("MainActivity InterstitialListener onInterstitialClosed", shown);
		}
	}
}
