/*
 * Detects Home and recent-apps presses through the system-dialog-close broadcast and its "reason"
 * extra, and passes them to a HomeKeyListener. start registers the receiver once; stop unregisters
 * it.
 */
package com.alritra.gamesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class HomeKeyUtil {

    private HomeKeyReceiver homeKeyReceiver = null;
    private HomeKeyListener listener = null;
    private boolean isRegistered = false;

    /**
     * The listener is replaced even when the receiver is already registered, so calling start
     * again switches listeners without registering twice.
     */
    public void start(Context context, HomeKeyListener listener) {
        this.listener = listener;
        if (context == null || isRegistered) {
            return;
        }
        try {
            homeKeyReceiver = new HomeKeyReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, filter);
            isRegistered = true;
        } catch (Exception e) {
            // On failure the flag stays false, so a later start tries to register again.
            isRegistered = false;
        }
    }

    public void stop(Context context) {
        if (null == context || homeKeyReceiver == null || !isRegistered) {
            return;
        }
        try {
            // Unregister errors are ignored, and the flag is cleared either way so start can
            // register again.
            context.unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
        }
        isRegistered = false;

    }

    class HomeKeyReceiver extends BroadcastReceiver {

        public HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only "homekey" and "recentapps" reach the listener; a missing or other reason is
                // ignored.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                if (reason.equals("homekey")) {
                    if (listener != null) {
                        listener.onHomeClick();
                    }
                } else if (reason.equals("recentapps")) {
                    if (listener != null) {
                        listener.onRecentClick();
                    }
                }
            }
        }
    }

    public interface HomeKeyListener {

        public void onHomeClick();

        public void onRecentClick();
    }


}
