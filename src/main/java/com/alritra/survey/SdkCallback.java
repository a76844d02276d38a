package com.alritra.survey;

/**
 * 对外回调：实名认证、重新实名认证、防沉迷信息变化
 */
public interface SdkCallback {

    /**
     * 实名认证结果，参数为服务端返回的 JSON（失败时也可能是错误信息）
     */
    interface Survey {
        void onSuccess(String responseInfo);

        void onFail(String errorInfo);
    }

    /**
     * 重新实名认证结果
     */
    interface ReSurvey {
        void onSuccess(String responseInfo);

        void onFail(String errorInfo);
    }

    /**
     * 防沉迷信息变化，参数为推送来的 JSON
     */
    interface SurveyInfoChanged {
        /**
         * Only a success callback; a pushed change has no failure path.
         */
        void onSuccess(String surveyInfo);
    }
}
