/*
 * Holds the cloud id, game id and namespace that ZeusConfigOptions checks and ZeusApi copies into
 * a CommonBean; ids that are never set read as 0.
 */
package com.alritra.survey.base;

public class ZeusCommonData {

    private int cloudId;
    private int gameId;
    private String namespace;

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getCloudId() {
        return cloudId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getNamespace() {
        return namespace;
    }

    public static class Builder {

        /**
         * build returns this same object, so a with* call made after build also changes the
         * instance already handed out.
         */
        ZeusCommonData zeusCommonData = new ZeusCommonData();

        public Builder(){
            // An unset namespace reads as an empty string rather than null.
            zeusCommonData.setNamespace("");
        }

        public Builder withGameId(int gameId) {
            zeusCommonData.setGameId(gameId);
            return this;
        }

        public Builder withCloudId(int cloudId) {
            zeusCommonData.setCloudId(cloudId);
            return this;
        }

        public Builder withNamespace(String namespace) {
            zeusCommonData.setNamespace(namespace);
            return this;
        }

        public ZeusCommonData build() {
            return zeusCommonData;
        }

    }
}
