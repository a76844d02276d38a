/*
 * Sends results back to Unity as JSON strings. init stores the activity Context, onCallJSFunction
 * posts each string to the UI thread for FrameworkHelper.onSDKCallJSFunction, and onCallJSDelay
 * does the same after a delay. sendFailedInfo turns an SDK error response into one uniform message
 * with errorCode, errorInfo, content and tips. SDKResponseType supplies the cmd values, one per
 * outcome.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Handler;

import com.alritra.main.FrameworkHelper;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

/**
 * SDK对unity的回调
 *
 */
public class SDKResponseCallback {

	/**
	 * Must run before any callback, because onCallJSFunction casts this Context to
	 * UnityPlayerActivity.
	 */
	public static void init(Context context) {
		SDKResponseCallback.context_ = context;
	}
	
	//failed info
	public static void sendFailedInfo(String dataStr , SDKResponseType type){
		
		JSONObject jobj = null;
		// keeps the raw data if it is not a JSON object
		String info      = dataStr;
		String tips = "";
		int errorCode  = -1;
		
		try{
			jobj = new JSONObject(dataStr);
			
			JSONObject result = null ;
			// If "result" is present but is not an object, getJSONObject throws, and the defaults
			// with the raw text are sent.
			if(jobj.has("result")){
				result = jobj.getJSONObject("result");
			}
			
			if(result == null && jobj.has("error")){
				result = jobj.getJSONObject("error");
			}
			
			if(result==null ){
				result = jobj;
			}
			
			// A parsed response without "info" sends an empty string, not the raw data.
			String resultInfo = result.has("info") ? result.getString("info") : "";
			
			if(result.has("code")){
				errorCode = result.getInt("code");
			}
			
			if(result.has("tips")){
				tips = result.getString("tips");
			}
			info = resultInfo;
		}
		catch (Exception e ){
			e.printStackTrace();
		}
		
		try{
			JsonWrapper json = new JsonWrapper();
			json.setCmd(type);
			json.set("errorCode", errorCode);
			json.set("errorInfo", info);
			json.set("content", info);
			json.set("tips", tips);
			SDKResponseCallback.onCallJSFunction(json.getJsonStr());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The constant names are the cmd values Unity receives; certificationCmd puts a constant
	 * straight into its JSON. Renaming one therefore changes what Unity sees.
	 */
	public enum SDKResponseType {
		login_success_ret,
		login_failed_ret,
		login_cancel_ret,
		longin_offline_game_ret,
		login_out_ret,
		
		set_password_success_ret,
		set_password_failed_ret,
		
		upgrade_account_success_ret , 
		upgrade_account_failed_ret , 
		upgrade_account_cancel_ret,
		
		set_user_info_success_ret,
		set_user_info_failed_ret,
		
		get_platform_user_success_ret,
		get_platform_user_failed_ret,
		set_pre_head_success_ret,
		set_pre_head_failed_ret,
		set_user_avatar_success_ret,
		set_user_avatar_failed_ret,
		
		post_life_pic_success_ret,
		post_life_pic_failed_ret,
		
		//friends
		add_friend_success_ret,
		add_friend_failed_ret,
		delete_friend_success_ret,
		delete_friend_failed_ret,
		send_friend_request_verify_success_ret,
		send_friend_request_verify_failed_ret,
		get_friend_list_success_ret,
		get_friend_list_failed_ret,
		get_friend_req_list_success_ret,
		get_friend_req_list_failed_ret,
		
		get_nearby_player_success_ret,
		get_nearby_player_failed_ret,
		get_contact_list_success_ret,
		get_contact_list_failed_ret,
		invite_contact_friend_success_ret,
		invite_contact_friend_failed_ret,
		get_rank_list_success_ret,
		get_rank_list_failed_ret,
		
		//report lbs
		report_lbs_success_ret,
		report_lbs_failed_ret,
		
		//bbs
		show_bbs_cancel_ret,
		
		//buy
		buy_success_ret,
		buy_failed_ret, 
		buy_cancel_ret,
		
		//diamond
		consume_diamond_success_ret ,
		consume_diamond_failed_ret  ,
		
		pay_diamond_success_ret,
		pay_diamond_failed_ret,
		pay_diamond_cancel_ret,
		
		//buy coin direct
		buy_coin_direct_success_ret,
		buy_coin_direct_failed_ret,
		
		buy_danji_product_success_ret,
		buy_danji_product_failed_ret,
		buy_danji_product_cancel_ret,
		
		//支付中
		pay_process_timeout,
		pay_processing_ret,
		
		//third party extern
		third_extend_success_ret,
		third_extend_failed_ret,
		
		//投诉
		complain_the_other_user_succ,
		complain_the_other_user_fail,
		
		//third app
		third_app_install_ret,
		
		//weixin share
		weixin_share_success_ret , 
		weixin_share_failed_ret , 	
		//获取游戏可用的登陆方式
		get_game_login_type_success_ret,
		get_game_login_type_failed_ret,
		
		//退出回调
		user_click_exit_in_sdk,
		user_click_alritra_exit_in_sdk,
		/*v6获取到验证码 */
		V6_send_smscode_success_ret,
		V6_send_smscode_failed_ret,
		//V6换绑结果回调 
		V6_exchange_mobile_success_ret,
		V6_exchange_mobile_failed_ret,
		
		//登录验证的回调
		get_sns_info_succ,
		get_sns_info_fail,
	    bind_sns_id_succ,  //绑定成功
	    bind_sns_id_fail,  //绑定失败
	    
	     consume_userid_error_ret,
	     
	     //native支付回调
	     native_pay_success,
	     native_pay_failed,
	     //native 防沉迷
	     native_antiAddiction_info,
	     native_antiAddiction_certification,
	}
	/**
	 * Posts to the UI thread, so it may be called from any thread; if the caller is already on the
	 * UI thread, runOnUiThread runs it at once. A Context from init that is not a
	 * UnityPlayerActivity throws ClassCastException here.
	 */
	public static void onCallJSFunction( final String dataStr )
	{
		((UnityPlayerActivity) context_).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameworkHelper.onSDKCallJSFunction(dataStr);
				}
		   });
	}
	
	//延迟回调
	public static void onCallJSDelay( final String dataStr , int delayMills)
	{
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, such as the main thread. The delayed string still goes through
		// onCallJSFunction.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				onCallJSFunction(dataStr);
			}
			
		}, delayMills);
		
	}
	/**
	 * Shared by init and onCallJSFunction; null until init runs.
	 */
	private static Context context_ ;
}
