package com.ads.tuyooads.channel.config;

import com.barton.log.ebarton.BaseUrl;

import java.util.List;

/**
 * The app-level configuration of the ad SDK, handed to TYAdSdk.init: the ad id, the AdBox server
 * and the game's ids that go with every BI event.
 */
public class SdkConfig {
    private String adid;
    private String adboxServerUrl;
    private String clientId;
    private String gameId;
    private String projectId;
    private String cloudId;
    private String biServerUrl;
    /**
     * Defaults to INTERNAL, the only GAUrl there is.
     */
    private GAUrl gaServerUrl = GAUrl.INTERNAL;
    private boolean debug;
    // test settings of the networks: none are set by the app
    private boolean showDebugger;
    private String testFBTestDeviceId;
    private List<String> testGLTestDeviceIds;

    /**
     * Only the Builder creates an SdkConfig. Fields that are never set stay null, and debug stays
     * false.
     */
    private SdkConfig() {
    }

    public String getAdid() {
        return adid;
    }

    /**
     * Also sent as the server field of every ad event by AdManager.reportBiLog.
     */
    public String getAdboxServerUrl() {
        return adboxServerUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * The GA log SDK's server for this setting.
     */
    public BaseUrl getGAServerUrl() {
        // The mapping is by constant name. Each GAUrl needs a BaseUrl of the same name, or valueOf
        // throws IllegalArgumentException.
        return BaseUrl.valueOf(gaServerUrl.name());
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isShowDebugger() {
        return showDebugger;
    }

    public String getTestFBTestDeviceId() {
        return testFBTestDeviceId;
    }

    public List<String> getTestGLTestDeviceIds() {
        return testGLTestDeviceIds;
    }

    /**
     * The GA servers the BI events can go to.
     */
    public enum GAUrl {
        INTERNAL
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder withAdid(String adid) {
            config.adid = adid;
            return this;
        }

        public Builder withAdboxServerUrl(String adboxServerUrl) {
            config.adboxServerUrl = adboxServerUrl;
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            config.projectId = projectId;
            return this;
        }

        public Builder withCloudId(String cloudId) {
            config.cloudId = cloudId;
            return this;
        }

        public Builder withBiServerUrl(String biServerUrl) {
            config.biServerUrl = biServerUrl;
            return this;
        }

        public Builder withGAServerUrl(GAUrl gaServerUrl) {
            config.gaServerUrl = gaServerUrl;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        /**
         * build returns the same object every time. Changing the Builder later changes the config
         * already handed to init.
         */
        public SdkConfig build() {
            return config;
        }
    }
}
