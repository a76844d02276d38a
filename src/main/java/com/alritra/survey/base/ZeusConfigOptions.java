/*
 * Carries the common data and the survey switch that ZeusApi reads; the switch stays false until
 * enableSurvey(true) is called.
 */
package com.alritra.survey.base;

import android.text.TextUtils;
import android.util.Log;

public class ZeusConfigOptions {

    private ZeusCommonData zeusCommonData;
    private boolean enableSurvey;

    private static final String TAG = "ZeusConfigOptions";


    /**
     * A null argument is only logged and keeps the earlier value; otherwise the first missing
     * field among namespace, cloudId and gameId is logged, but the data is stored either way.
     */
    public void setZeusCommonData(ZeusCommonData zeusCommonData) {
        if(zeusCommonData == null){
            Log.e(TAG,"zeusCommonData is null");
        }else{
            if(TextUtils.isEmpty(zeusCommonData.getNamespace())){
                Log.e(TAG,"namespace is null");
            } else if(zeusCommonData.getCloudId() == 0){
                Log.e(TAG,"cloudId is null");
            } else if(zeusCommonData.getGameId() == 0){
                Log.e(TAG,"gameId is null");
            }
            this.zeusCommonData = zeusCommonData;
        }
    }

    public void enableSurvey(boolean enableSurvey) {
        this.enableSurvey = enableSurvey;
    }

    public boolean getEnableSurvey() {
        return enableSurvey;
    }

    public ZeusCommonData getZeusCommonData() {
        return zeusCommonData;
    }
}
