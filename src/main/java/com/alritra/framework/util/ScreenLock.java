/*
 * Keeps the screen on and bright by holding a wake lock obtained through the Context given at
 * construction, until releaseLock.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenLock {
	Context context_;
	PowerManager.WakeLock wakeLock_;
	
	public ScreenLock(Context context) {
		context_		= context;
            
	}
	
	public void acquireLock()
	{
		// Repeated calls do nothing while a lock is kept, so one release ends it.
		if (wakeLock_ != null) { return; }

		PowerManager pm = (PowerManager) context_.getSystemService(Context.POWER_SERVICE);
		wakeLock_ = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				this.getClass().getCanonicalName() );
		
		wakeLock_.acquire();
	}
	
	public void releaseLock()
	{
		if (null != wakeLock_) {
			if (wakeLock_.isHeld()) {
				wakeLock_.release();
				wakeLock_ = null;
			}
		}
	}
}
