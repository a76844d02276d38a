/*
 * Static bridge between Unity-side commands and the game SDK. init stores the Context. initSdk
 * reads clientId, gameId and sdk_url from SystemInfo's game config and starts SDKAPI, and the
 * other methods forward reports, exit prompts and complaints. Asynchronous SDK results come back
 * as JsonWrapper JSON whose cmd is a SDKResponseType, passed to
 * SDKResponseCallback.onCallJSFunction. init must run before initSdk, because initSdk casts the
 * stored Context to GameActivity.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Bundle;

import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDelegate
{
	static final String TAG = SDKDelegate.class.getSimpleName();
	/**
	 * Set only by init and read by initSdk, which needs it to be a GameActivity.
	 */
	private static Context context_;
	public static void init(Context context)	{
		SDKDelegate.context_ = context;
	}
	
	/**
	 * A loginUrl of exactly "default" is replaced by the config's sdk_url. For example,
	 * initSdk("default", 1) uses that URL and also enables light mode; any lightMode other than 1
	 * leaves it off.
	 */
	public static void initSdk(String loginUrl , int lightMode) {
		// Any failure, such as a missing config key or a failed cast, is printed and swallowed.
		// The steps after the failing line do not run, and the caller gets no signal.
		try {
			JSONObject gameConfig = SystemInfo.getInstance().getGameConfigJson();
			String clientId = gameConfig.getString("clientId");
			int gameId = gameConfig.getInt("gameId");
			if ("default".equals(loginUrl))
				loginUrl = gameConfig.getString("sdk_url");
			Log.d(TAG, "clientId = " + clientId);
			Log.d(TAG, "gameId = " + gameId);
			Log.d(TAG, "loginUrl = " + loginUrl);
			// A Context that is not a GameActivity throws ClassCastException here, before any
			// SDKAPI call is made.
			GameActivity activity = (GameActivity) SDKDelegate.context_;
			// Init with the ids and URL comes first, then the activity-create hook, then the
			// server URL; light mode is switched on last.
			SDKAPI.getIns().init(activity, gameId, clientId, loginUrl);
			SDKAPI.getIns().onActivityCreate(activity);
			SDKAPI.getIns().updateServer(loginUrl);			
			if (lightMode == 1){
				SDKAPI.getIns().lightModeEnable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public static void reportUserAction(String eventId, String param){
		LogManager.getInstance().reportLog(eventId, param);
	}
	
	/**
	 * The SDK reports the user's choice through the callback. Only codes 0 and 1 are forwarded to
	 * Unity; -1 and any other code send nothing.
	 */
	public static void SDKExit(String roomid){
		SDKAPI.getIns().exit(roomid, new SDKCallBack.Exit() {
			@Override
			public void callback(int code) {
				switch (code) {
				case 0:{
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(SDKResponseCallback.SDKResponseType.user_click_exit_in_sdk);
						SDKResponseCallback.onCallJSFunction(json.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				case 1:{
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(SDKResponseCallback.SDKResponseType.user_click_alritra_exit_in_sdk);
						SDKResponseCallback.onCallJSFunction(json.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				case -1:{
					break;
				}
				default:break;
				}
			}
		});
	}
	
	/**
	 * Packs the fields into a Bundle under lowercase keys (clientId becomes "clientid") and hands
	 * it with the URL to AlriTra.reportRealLog, without checking any value.
	 */
	public static void reportInstantLog(String logReportUrl , String clientId, int userId, int gameId, String uuid, String time, String eventId, String detail, int param1, int param2, int param3, int param4, int param5, int param6) {
		Bundle params = new Bundle();
		params.putString("clientid", clientId);
		params.putInt("userid", userId);
		params.putInt("gameid", gameId);
		params.putString("uuid", uuid);
		params.putString("time", time);
		params.putString("eventid", eventId);
		params.putString("detail", detail);
		params.putInt("param1", param1);
		params.putInt("param2", param2);
		params.putInt("param3", param3);
		params.putInt("param4", param4);
		params.putInt("param5", param5);
		params.putInt("param6", param6);
		Log.d(TAG, "logreporturl in SDKActionWrapper sever = " + logReportUrl + " and params = "+ params.toString());
		AlriTra.reportRealLog(logReportUrl, params);
	}
	
	public static void complainUser(String userId, String info){
		Log.d(TAG, "complainUser userId:" + userId + " and type:" + info);
		// Code 1 means success and every other code means failure. Both branches read reportuserid
		// and info from the response's "result" object, and optString gives "" for a missing
		// field.
		GameUtil.getIns().reportUser(userId, info, new SDKCallBack.UserInfo() {
			@Override
			public void callback(int code, String data) {
				if (code == 1) {
					Log.d(TAG, "投诉成功：" + data);
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(SDKResponseCallback.SDKResponseType.complain_the_other_user_succ);
						// A response with no "result" object throws JSONException, which is
						// printed, and Unity then gets no message for this complaint.
						JSONObject obj =Http.parseJson(data).getJSONObject("result");
						json.set("reportUserId", obj.optString("reportuserid"));
						json.set("info", obj.optString("info"));
						SDKResponseCallback.onCallJSFunction(json.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d(TAG, "投诉失败："+ data);
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(SDKResponseCallback.SDKResponseType.complain_the_other_user_fail);
						JSONObject obj =Http.parseJson(data).getJSONObject("result");
						json.set("reportUserId", obj.optString("reportuserid"));
						json.set("info", obj.optString("info"));
						SDKResponseCallback.onCallJSFunction(json.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
