/*
 * Submits the request's citizenId and citizenName through SurveyAPI and reports the outcome to
 * Unity with cmd native_antiAddiction_certification. Both callbacks build the same message,
 * errCode from the response's "code" and errStr from its "error", so Unity tells success from
 * failure only by those values. Messages go straight to FrameworkHelper.onSDKCallJSFunction rather
 * than SDKResponseCallback, so they run on whatever thread the survey callback uses.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.SurveyBean;

import java.util.Map;

import org.json.JSONObject;

class certificationCmd implements SDKCmd  {

	@Override
	public void run(Map<String, Object> map) {
				
		try {

			String citizenId = map.get("citizenId").toString();
			String citizenName = map.get("citizenName").toString();
			SurveyBean surveyBean = new SurveyBean.Builder().
					withCitizenId(citizenId).
					withCitizenName(citizenName).
					build();
			
			SurveyAPI.getInstance().survey(surveyBean,new SdkCallback.Survey(){
				
				@Override
				public void onFail(String errorInfo){
					try {
						JSONObject json = new JSONObject();
						// A response that is not JSON, or lacks "code" or "error", throws here,
						// and no message reaches Unity.
						JSONObject dataJson = new JSONObject(errorInfo);
						
						int errCode = dataJson.getInt("code");
						String errStr = dataJson.getString("error");
						
						json.put("errCode", errCode);
						json.put("errStr", errStr);
						json.put("cmd",SDKResponseCallback.SDKResponseType.native_antiAddiction_certification);
						FrameworkHelper.onSDKCallJSFunction(json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onSuccess(String responseInfo){					
					try {
						JSONObject json = new JSONObject();
						JSONObject dataJson = new JSONObject(responseInfo);
						
						int errCode = dataJson.getInt("code");
						String errStr = dataJson.getString("error");
						
						json.put("errCode", errCode);
						json.put("errStr", errStr);
						json.put("cmd",SDKResponseCallback.SDKResponseType.native_antiAddiction_certification);
						FrameworkHelper.onSDKCallJSFunction(json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
