package com.ads.tuyooads.channel.config;

import android.app.Activity;

import java.util.List;

/**
 * The parameters one ad network is initialised with, from the init config's provider entry and
 * the SdkConfig.
 */
public class ProviderConfig {
    private String appId;
    private String appKey;
    private boolean debug;
    private boolean debugger;
    private String fbTestDeviceId;
    private List<String> glTestDeviceIds;
    private Activity activity;
    private boolean skipInit;

    /**
     * Only the Builder creates a ProviderConfig. Fields that are never set stay null or false.
     */
    private ProviderConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * null when withGLTestDeviceIds was never called. The list is kept as it was given.
     */
    public List<String> getGLTestDeviceIds() {
        return glTestDeviceIds;
    }

    public Activity getActivity() {
        return activity;
    }

    public static class Builder {
        private final ProviderConfig config = new ProviderConfig();

        public Builder withAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder withDebugger(boolean debugger) {
            config.debugger = debugger;
            return this;
        }

        public Builder withFBTestDeviceId(String fbTestDeviceId) {
            config.fbTestDeviceId = fbTestDeviceId;
            return this;
        }

        public Builder withGLTestDeviceIds(List<String> glTestDeviceIds) {
            config.glTestDeviceIds = glTestDeviceIds;
            return this;
        }

        /**
         * The config holds the activity itself, not its application context.
         */
        public Builder withActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder withSkipInit(boolean skipInit) {
            config.skipInit = skipInit;
            return this;
        }

        /**
         * build returns the same object every time. A Builder reused for another network would
         * also change the first network's config.
         */
        public ProviderConfig build() {
            return config;
        }
    }
}
