/* Stand-in for the GA log SDK (com.barton.log): its configuration. */
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

import java.util.LinkedHashMap;
import java.util.Map;

public class GAConfiguration {
    private final String projectId;
    private final String clientId;
    private final String gameId;
    private final Map<String, String> commonParams;

    private GAConfiguration(Builder builder) {
        projectId = builder.projectId;
        clientId = builder.clientId;
        gameId = builder.gameId;
        commonParams = builder.commonParams;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public static class Builder {
        private String projectId;
        private String clientId;
        private String gameId;
        private final Map<String, String> commonParams = new LinkedHashMap<>();

        // events are kept here, not sent: neither the app's context nor the GA server is needed
        public Builder withContext(Context context) {
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            commonParams.put(key, value);
            return this;
        }

        public GAConfiguration build() {
            return new GAConfiguration(this);
        }
    }
}
