/*
 * Carries cloudId, gameId and namespace to SurveyAPI.init; ZeusApi fills it from ZeusCommonData
 * through the builder below.
 */
package com.alritra.survey.bean;

public class CommonBean {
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
       * One instance per builder: build hands back this object itself, so later with* calls change
       * it too.
       */
      CommonBean commonBean = new CommonBean();

        public Builder(){
            // Namespace is an empty string rather than null when withNamespace is never called.
            commonBean.setNamespace("");
        }

        public Builder withGameId(int gameId) {
            commonBean.setGameId(gameId);
            return this;
        }

        public Builder withCloudId(int cloudId) {
            commonBean.setCloudId(cloudId);
            return this;
        }

        public Builder withNamespace(String namespace) {
            commonBean.setNamespace(namespace);
            return this;
        }

        public CommonBean build() {
            return commonBean;
        }

    }

}
