/*
 * Handles the anti-addiction push topic. It parses the JSON body into a flat map of sdk_-prefixed
 * string fields, stores the raw message in SurveyManager, and passes the message to the game
 * client's SurveyInfoChanged callback. The map is built first and reused as the payload of every
 * log report that follows, so all reports carry the same field values. Storing and the callback
 * still happen when the body is empty or fails to parse; only the first report depends on parsing
 * finishing.
 */
package com.alritra.survey.message.handle;

import android.text.TextUtils;

import com.alritra.survey.Constant;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.message.Message;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyInfoCallbackHandle implements Message.HandleMessage {

    private static final String TAG = "SurveyInfoCallbackHandle";

    @Override
    public boolean isSupportType(String topic, String message) {
        // Only the topic decides; the body is not inspected.
        return "anti-addiction://modulus/push".equals(topic);
    }

    @Override
    public void handle(String topic, String message) {
        // Stays empty for a null or empty message, so the later reports then carry no parsed
        // fields.
        Map<String, String> cache = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(message)) {
                // A value of the wrong type makes the typed getters below throw, which jumps to
                // the catch and leaves every later key unset.
                JSONObject jsonObject = new JSONObject(message);
                // Each of the sixteen fields is written as its value or an empty string, giving
                // the report a fixed key set; for example {"verified":true,"online_time":120}
                // gives sdk_verified "true", sdk_online_time "120" and the other fourteen keys
                // empty.
                if (jsonObject.has("verified")) {
                    cache.put("sdk_verified", String.valueOf(jsonObject.getBoolean("verified")));
                } else {
                    cache.put("sdk_verified", "");
                }
                if (jsonObject.has("is_adult")) {
                    cache.put("sdk_is_adult", String.valueOf(jsonObject.getBoolean("is_adult")));
                } else {
                    cache.put("sdk_is_adult", "");
                }
                if (jsonObject.has("is_holiday")) {
                    cache.put("sdk_is_holiday", String.valueOf(jsonObject.getBoolean("is_holiday")));
                } else {
                    cache.put("sdk_is_holiday", "");
                }
                if (jsonObject.has("online_time")) {
                    // getLong converts any JSON number to long, so 12.9 is stored as "12".
                    cache.put("sdk_online_time", String.valueOf(jsonObject.getLong("online_time")));
                } else {
                    cache.put("sdk_online_time", "");
                }
                if (jsonObject.has("is_limited")) {
                    // The JSON key is_limited is reported under sdk_is_limited_login.
                    cache.put("sdk_is_limited_login", String.valueOf(jsonObject.getBoolean("is_limited")));
                } else {
                    cache.put("sdk_is_limited_login", "");
                }
                if (jsonObject.has("limit_time")) {
                    cache.put("sdk_limit_time", String.valueOf(jsonObject.getLong("limit_time")));
                } else {
                    cache.put("sdk_limit_time", "");
                }
                if (jsonObject.has("remaining_time")) {
                    cache.put("sdk_remaining_time", String.valueOf(jsonObject.getLong("remaining_time")));
                } else {
                    cache.put("sdk_remaining_time", "");
                }
                if (jsonObject.has("allow_charge")) {
                    // allow_charge is reported under sdk_is_limited_pay with its value copied
                    // unchanged.
                    cache.put("sdk_is_limited_pay", String.valueOf(jsonObject.getBoolean("allow_charge")));
                } else {
                    cache.put("sdk_is_limited_pay", "");
                }
                if (jsonObject.has("month_amount")) {
                    cache.put("sdk_month_cumulative_amount", String.valueOf(jsonObject.getLong("month_amount")));
                } else {
                    cache.put("sdk_month_cumulative_amount", "");
                }
                if (jsonObject.has("day_amount")) {
                    cache.put("sdk_day_cumulative_amount", String.valueOf(jsonObject.getLong("day_amount")));
                } else {
                    cache.put("sdk_day_cumulative_amount", "");
                }
                if (jsonObject.has("month_pay_limit")) {
                    cache.put("sdk_month_limit_amount", String.valueOf(jsonObject.getLong("month_pay_limit")));
                } else {
                    cache.put("sdk_month_limit_amount", "");
                }
                if (jsonObject.has("pay_limit")) {
                    cache.put("sdk_limit_amount", String.valueOf(jsonObject.getLong("pay_limit")));
                } else {
                    cache.put("sdk_limit_amount", "");
                }
                if (jsonObject.has("remaining_charge")) {
                    cache.put("sdk_remaining_amount", String.valueOf(jsonObject.getLong("remaining_charge")));
                } else {
                    cache.put("sdk_remaining_amount", "");
                }
                if (jsonObject.has("login_limited_code")) {
                    cache.put("sdk_login_limited_code", String.valueOf(jsonObject.getInt("login_limited_code")));
                } else {
                    cache.put("sdk_login_limited_code", "");
                }
                if (jsonObject.has("charge_limited_code")) {
                    cache.put("sdk_charge_limited_code", String.valueOf(jsonObject.getInt("charge_limited_code")));
                } else {
                    cache.put("sdk_charge_limited_code", "");
                }
                if (jsonObject.has("channel_limit")) {
                    cache.put("sdk_channel_limit", String.valueOf(jsonObject.getBoolean("channel_limit")));
                } else {
                    cache.put("sdk_channel_limit", "");
                }
                //6118 消息解析成功
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_RECEIVE_USER_STATUS_CHANGE_ID, cache);

            }
        } catch (Exception e) {
            // A parse failure is swallowed: the first report is skipped, and the map keeps only
            // the keys written before the failing field.
            e.printStackTrace();
        }
        // The raw message is stored whether or not parsing succeeded.
        SurveyManager.getInstance().setSurveyInfo(message);
        //6119 信息缓存成功
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_START_ID, cache);
        // The callback is read when the push arrives, so it must already be registered with
        // SurveyManager to be told about this message.
        SdkCallback.SurveyInfoChanged surveyInfoChanged = SurveyManager.getInstance().getSurveyInfoChanged();
        if (surveyInfoChanged != null) {
            surveyInfoChanged.onSuccess(message);
            //信息回调成功
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_SUCC_ID, cache);
        } else {
            LogUtils.e(TAG + ": SurveyInfoChanged callback =null!");
            //回调失败
            cache.put("sdk_err_code", Constant.SURVEY_INFO_NOTIFY_FAIL);
            cache.put("sdk_err_msg", "SurveyInfoChanged callback =null!");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID, cache);
        }
    }
}
