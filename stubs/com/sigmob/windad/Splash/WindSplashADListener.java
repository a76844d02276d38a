/* Stand-in for the SigMob ad SDK: the events of a splash ad. */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}
