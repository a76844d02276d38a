package com.alritra.survey.bean;

/**
 * 重新实名认证信息：新的身份证号和姓名，以及之前认证过的身份证号和姓名
 */
public class ReSurveyBean extends SurveyBean {
    private String oldCitizenId;
    private String oldCitizenName;

    public String getOldCitizenId() {
        return oldCitizenId;
    }

    public String getOldCitizenName() {
        return oldCitizenName;
    }

    public static class Builder {

        ReSurveyBean reSurveyBean = new ReSurveyBean();
        // the new id and name are filled through SurveyBean's builder, into this same instance
        SurveyBean.Builder surveyBuilder = new SurveyBean.Builder();

        public Builder() {
            // SurveyBean's builder now writes into this ReSurveyBean, so the new id and name land
            // on the bean that build returns.
            surveyBuilder.surveyBean = reSurveyBean;
        }

        public Builder withCitizenId(String citizenId) {
            surveyBuilder.withCitizenId(citizenId);
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            surveyBuilder.withCitizenName(citizenName);
            return this;
        }

        public Builder withOldCitizenId(String oldCitizenId) {
            reSurveyBean.oldCitizenId = oldCitizenId;
            return this;
        }

        public Builder withOldCitizenName(String oldCitizenName) {
            reSurveyBean.oldCitizenName = oldCitizenName;
            return this;
        }

        /**
         * Returns the same instance on every call, so with-calls after build still change a bean
         * already handed out.
         */
        public ReSurveyBean build() {
            return reSurveyBean;
        }
    }
}
