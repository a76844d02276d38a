package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.Utils;
import com.alritra.component.device.DeviceInfo;

/**
 * The ad SDK as the app starts it: the Application's attachBaseContext and onCreate, then init
 * from the game's activity. It hands each step on to ThirdSDKManager, and the game activity's
 * lifecycle to the networks that take it.
 */
public class TYAdSdk {
    private static final TYAdSdk instance = new TYAdSdk();

    private TYAdSdk() {
    }

    public static TYAdSdk getInstance() {
        return instance;
    }

    /**
     * Creates the wrappers of the networks the app ships.
     */
    public void onAttachBaseContext(Context context, Application application) {
        ThirdSDKManager.getInstance().onAttachBaseContext(context, application);
    }

    public void onApplicationCreate(Application application) {
        DeviceInfo.getInstance().init(application);
        ThirdSDKManager.getInstance().onApplicationCreate(application);
        // Each call registers another callback. Calling onApplicationCreate twice would deliver
        // every lifecycle event twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Before init no activity is stored, so getActivity() is null and no activity
                // matches. Lifecycle events before init are dropped.
                if (isAdActivity(activity)) {
                    ThirdSDKManager.getInstance().onActivityStart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isAdActivity(activity)) {
                    ThirdSDKManager.getInstance().onActivityResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isAdActivity(activity)) {
                    ThirdSDKManager.getInstance().onActivityPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (isAdActivity(activity)) {
                    ThirdSDKManager.getInstance().onActivityStop(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isAdActivity(activity)) {
                    ThirdSDKManager.getInstance().onActivityDestroy(activity);
                }
            }
        });
    }

    /**
     * Only the activity the ads were started from (init) is the networks' activity.
     */
    private boolean isAdActivity(Activity activity) {
        // This compares by identity. A recreated activity, for example after rotation, is a new
        // object and stops matching until init is called again with it.
        return activity == AdboxManager.getInstance().getActivity();
    }

    /**
     * Fetches the init config from the AdBox server and initialises the networks it names; the
     * listener is told on a background thread. Called again after a failure, it starts over.
     */
    public void init(Activity activity, SdkConfig config, InitListener listener) {
        // The activity is stored first because isAdActivity compares against it. setActivity also
        // creates the AdCache that slot config answers are stored in.
        AdboxManager.getInstance().setActivity(activity);
        // requestConfig and reportBiLog read the SdkConfig from AdboxManager, not from this
        // argument, so it is set before any request starts.
        AdboxManager.getInstance().setConfig(config);
        // onActivityCreate is forwarded here and not from onActivityCreated, because the ad
        // activity is only known at this point.
        ThirdSDKManager.getInstance().onActivityCreate(activity);
        Utils.checkAdBoxMode(activity, config);
        ThirdSDKManager.getInstance().init(config, listener);
    }

    /**
     * AdConfig.getUserId reads this on every call, so the user id may be set or changed after
     * init.
     */
    public void setUserId(String userId) {
        AdboxManager.getInstance().setUserId(userId);
    }
}
