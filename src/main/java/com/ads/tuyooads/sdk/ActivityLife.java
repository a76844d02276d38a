package com.ads.tuyooads.sdk;

import android.app.Activity;

/**
 * The lifecycle calls of the game's activity that a network wrapper can take (ActivityLifes).
 */
public interface ActivityLife {
    /**
     * Each call is its own interface, so a wrapper implements only the lifecycle calls it needs.
     */
    interface onStart {
        void onActivityStart(Activity activity);
    }

    interface onResume {
        void onActivityResume(Activity activity);
    }

    interface onPause {
        void onActivityPause(Activity activity);
    }

    interface onStop {
        void onActivityStop(Activity activity);
    }

    interface onDestroy {
        void onActivityDestroy(Activity activity);
    }
}
