package com.alritra.main;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The device's part in getProcessMemoryInfo, which Robolectric leaves to a system service it doesn't
 * run: each process uses what this JVM's heap holds (robolectric.properties names it for every test).
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		Runtime runtime = Runtime.getRuntime();
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			// Used heap in bytes divided by 1024 gives KB: 50 MB in use gives 51200. Every pid
			// gets the same figure.
			infos[i].dalvikPrivateDirty = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
		}
		return infos;
	}
}
