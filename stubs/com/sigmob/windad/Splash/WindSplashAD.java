/* Stand-in for the SigMob ad SDK: a splash ad, fetched and shown in the container as it is made: a
 * full panel with the placement, the app's title and description, closed after five seconds
 * (unless auto hide is off) and clicked when tapped. */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

public class WindSplashAD {
    private static final long SHOW_MILLIS = 5000;

    public WindSplashAD(final Activity activity, final ViewGroup container, final WindSplashAdRequest request, final WindSplashADListener listener) {
        final WindAdError error = WindAds.sharedAds().check(request.placementId);
        WindAds.post(() -> {
            if (error != null) {
                listener.onSplashAdFailToPresent(error, request.placementId);
                return;
            }
            TextView panel = new TextView(activity);
            panel.setText("SigMob splash " + request.placementId + "\n" + request.appTitle + "\n" + request.appDesc);
            panel.setTextColor(Color.WHITE);
            panel.setBackgroundColor(Color.rgb(0xbf, 0x36, 0x0c));
            panel.setGravity(Gravity.CENTER);
            panel.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresentScreen();
            if (!request.disableAutoHideAd) {
                WindAds.postDelayed(listener::onSplashClosed, SHOW_MILLIS);
            }
        });
    }
}
