/*
 * Dispatches JSON commands from Unity to SDKCmd handlers. init loads the native library and fills
 * a static map from name to handler. callSDKFunction parses each request with Gson, looks up its
 * "cmd" string and runs the handler with the whole parsed map. init must run first; before it the
 * map is empty and every command is rejected as unknown. The remaining static methods forward
 * directly to AlriTraUtil and the SNSDelegate singleton and return their results.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.framework.util.Log;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKManager {
	static final String TAG = SDKManager.class.getSimpleName();

	/**
	 * Maps each command name to its handler. Names are case-sensitive, so "SetVersion" does not
	 * match "setVersion". Each handler receives the full request map, "cmd" included, and putting
	 * a name twice keeps the later handler.
	 */
	private static Map<String, SDKCmd> sdkCmds_ = new HashMap<String, SDKCmd>(); 
	private static Gson gson = new Gson();
	
	/**
	 * Public and static, so any class can read or replace it; it starts empty.
	 */
	public static String schemeStr = "";
	
	public static void init(){

		// Loaded before any command is registered, so if the library cannot be found the
		// UnsatisfiedLinkError leaves the map empty.
		System.loadLibrary("nicai");

		sdkCmds_.put("initSdk", new InitSDKCmd());
		sdkCmds_.put("updateUrl", new UpdateUrlCmd());
		sdkCmds_.put("login",new LoginCmd());
		sdkCmds_.put("loginByToken",new LoginByTokenCmd());
		sdkCmds_.put("loginByType", new LoginByTypeCmd());
		sdkCmds_.put("getGameLoginType", new GetGameLoginTypeCmd());
		sdkCmds_.put("showLocalAccount",new ShowLocalAccountCmd());
		sdkCmds_.put("upgradeAccount", new UpgradeAccountCmd());
		sdkCmds_.put("logoutAccount",new LogoutAccountCmd());
		sdkCmds_.put("bindMobile", new BindMobileCmd());
		
		sdkCmds_.put("setUserInfo",new SetUserInfoCmd());
		sdkCmds_.put("getUserInfo", new GetUserInfoCmd());
		sdkCmds_.put("setPreHead", new SetUserPreHeadUrlCmd());
		sdkCmds_.put("getSnsInfo", new GetSnsInfoCmd());
		sdkCmds_.put("bindBySnsId", new BindBySnsIdCmd());
		
		sdkCmds_.put("setUserAvatar", new SetUserAvatarCmd());
		sdkCmds_.put("postLifePic", new PostLifePicCmd());
		sdkCmds_.put("addFriend", new AddFriendCmd());
		sdkCmds_.put("deleteFriend", new DeleteFriendCmd());
		sdkCmds_.put("sendFriendReqVerify", new SendFriendReqVerifyCmd());
		sdkCmds_.put("getFriendList", new GetFriendListCmd());
		sdkCmds_.put("getReqFriendList", new GetReqFriendListCmd());
		sdkCmds_.put("getNearbyPlayer", new GetNearbyPlayerListCmd());
		sdkCmds_.put("postFriendContact",new PostFriendContactCmd());
		sdkCmds_.put("inviteFriendContact", new InviteFriendContactCmd());
		sdkCmds_.put("getRank", new GetRankCmd());		
		sdkCmds_.put("inviteFriend", new InviteFriendCmd());
		
		//LBS 
		sdkCmds_.put("reportLBS", new ReportLBSCmd());

		sdkCmds_.put("showForum", new ShowForumCmd());
		sdkCmds_.put("showCustomerService", new ShowCustomerServiceCmd());
		sdkCmds_.put("openFloatWnd", new OpenFloatWndCmd());
		sdkCmds_.put("hideFloatWnd", new HideFloatWndCmd());
		sdkCmds_.put("registerHomeKeyReceiver", new RegisterHomeKeyReceiverCmd());
		sdkCmds_.put("unregisterHomeKeyReceiver", new UnregisterHomeKeyReceiverCmd());
		
		sdkCmds_.put("buy",new BuyCmd());
		sdkCmds_.put("getProductlist", new GetProductlistCmd());
		sdkCmds_.put("payDiamond", new PayDiamondCmd());
		sdkCmds_.put("consumeDiamond", new ConsumeDiamondCmd());
		sdkCmds_.put("buyCoinDirect", new BuyCoinDirectCmd());
		sdkCmds_.put("buyDanjiProduct", new BuyDanjiProductCmd());
		sdkCmds_.put("thirdExtend", new ThirdExtendCmd());
		
		sdkCmds_.put("share", new ShareCmd());
		sdkCmds_.put("clickStat", new ClickStatCmd());
		sdkCmds_.put("timerStat", new TimerStatCmd());
		sdkCmds_.put("ask_sdk_exit_ornot", new SDKExitCmd());
		sdkCmds_.put("report_client_instant_log", new ClientInstantLogCmd());
		sdkCmds_.put("complain_the_other_user", new ComplainTheOtherUserCmd());
		sdkCmds_.put("report_user_aciton", new ReportUserActionCmd());
		sdkCmds_.put("open_third_app", new OpenThirdAppCmd());
		sdkCmds_.put("third_app_install_or_not", new ThirdAppInstallOrNotCmd());
		sdkCmds_.put("hideSplashView", new HideSplashViewCmd());
		//V6移动电话
		sdkCmds_.put("getV6VerifyCodeByPhoneNum", new GetV6VerifyCodeByPhoneNumCmd());
		sdkCmds_.put("rebindPhoneNum", new RebindPhoneNumCmd());
		//跳转到应用市场
		sdkCmds_.put("jumpAppMarket", new jumpAppMarketCmd());
		
		sdkCmds_.put("pay", new PayCmd());

		sdkCmds_.put("installMJAPK", new installMJAPK());
		sdkCmds_.put("GetSchemeStr", new GetSchemeStr());

		//SDK对接命令
		sdkCmds_.put("SetVersion", new SetBuglyVersion());
		sdkCmds_.put("onEvent", new TDSend());
		sdkCmds_.put("GaSdkTrak", new GaSdkTrak());
		sdkCmds_.put("GaSdkSetUserId", new setGaUserId());
		sdkCmds_.put("certification", new certificationCmd());
		sdkCmds_.put("getCurrentProcessMemory", new getCurrentProcessMemory());

		sdkCmds_.put("ShowRewardedVideo", new ShowRewardedVideo());
		sdkCmds_.put("ShowInterstitialAd", new ShowInterstitialAd());
		sdkCmds_.put("SetFPS", new SetFPS());
	}
	
	/**
	 * Gson解析Json，解析失败时返回空Map
	 */
	private static Map<String,Object> jsonToHashMap(String input ){
		// With Gson's Object mapping, JSON numbers arrive as Double and nested objects as maps.
		// For example, {"cmd":"login","n":1} yields cmd="login" and n=1.0, so a handler calling
		// toString() on that number sees "1.0".
		Map<String,Object> hashMap = new HashMap<String,Object>();
		try {
		    // Empty or null input makes fromJson return null, and malformed input throws. Both
		    // cases end with the empty map, which callSDKFunction rejects.
		    Map<String,Object> parsed = gson.fromJson(input, new TypeToken<Map<String,Object>>(){}.getType());
		    if (parsed != null) {
		        hashMap = parsed;
		    }
		} catch ( Exception  e) {
		}
		return hashMap;
	}
	
	//call unity -> java
	public static void callSDKFunction( String dataStr )  
	{  
		Map<String,Object> map = jsonToHashMap(dataStr);
		// An empty map covers both unparsable input and a valid but empty object {}.
		if (map.isEmpty()) {
			Log.e(TAG, "callJavaFunction-dataStr:NULL");
			return;
		}
		
		if(! map.containsKey("cmd")){
			Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
			return;
		}
		// The lookup uses equals, so only a JSON string can match. A numeric cmd such as 1 arrives
		// as 1.0 and is reported as unknown.
		SDKCmd sdkCmd = sdkCmds_.get(map.get("cmd"));
		if(sdkCmd ==null){
			Log.Alert(TAG, "sdkCmds_:have not the cmd key:"+map.get("cmd"));
			return;
		}
		// Runs synchronously on the caller's thread.
		sdkCmd.run(map);
	}

	//nicai
	public static String callNicaiEncode(String input){
		return AlriTraUtil.desEncodeString(input);
	}

	
	//get login types
	public static List<String> getLoginTypes(){
		return  SNSDelegate.getInstance().GetLoginTypes();
	}
	
	//get last login type
	public static String getLastLoginType(){
		return SNSDelegate.getInstance().GetLastLoginType();
	}
	
	//has local account
	public static boolean hasLocalAccount(){
		return SNSDelegate.getInstance().HasLocalAccount();
	}
	
	//get login type name
	public static String getTypeName(String type){
		return SNSDelegate.getInstance().GetTypeName(type);
	}
}
