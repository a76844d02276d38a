package com.alritra.survey.bean;

/**
 * 实名认证信息：身份证号和姓名
 */
public class SurveyBean {
    private String citizenId;
    private String citizenName;

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    /**
     * Like CommonBean's builder: build returns the builder's own instance.
     */
    public static class Builder {

        /**
         * Package-visible so ReSurveyBean's builder can swap in its own instance.
         */
        SurveyBean surveyBean = new SurveyBean();

        public Builder withCitizenId(String citizenId) {
            surveyBean.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            surveyBean.citizenName = citizenName;
            return this;
        }

        /**
         * Building twice gives one shared bean, which later with-calls keep changing.
         */
        public SurveyBean build() {
            return surveyBean;
        }
    }
}
