/*
 * Receives WeChat SDK requests and responses through handleIntent and routes them by type. A
 * show-message request forwards its extInfo to EnterActivity. An auth response goes to login or to
 * user-info handling. A mini program launch is only logged, and any other response is treated as a
 * share result. State shared with the rest of the app lives in the CWeiXin singleton (authType,
 * mUserinfo and the auth state). An auth code is exchanged through SDKSnsLogin, and the returned
 * refresh token is stored in SharedPreferences under a key built from the client id.
 */
package com.alritra.main.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录入口
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate; onNewIntent relies on it already existing.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		// With false as the third argument, the WeChat SDK does not check the app signature.
 		api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one when this
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
        // Only show-message requests are handled; any other request is ignored and the activity is
        // not finished.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            goToShowMsg((ShowMessageFromWX.Req) req);
        }
	
	}

	//微信打开APP
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast assumes the message's media object is a WXAppExtendObject.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		SDKLog.i("extraData============" + obj.extInfo);
        String extraData =obj.extInfo;
     
		Intent intent = new Intent();
        // The target is named by class string inside this package; extInfo travels as the
        // "app-parameter" extra and may be null.
        ComponentName  componentName = new ComponentName(getPackageName(), "com.alritra.main.EnterActivity");
		intent.putExtra("app-parameter", extraData);
		intent.setComponent(componentName);
        startActivity(intent);
        finish();
    }

	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊分享回调＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	public void onRespShare(BaseResp resp) {
		// Each result gets a toast and a log line; the listener then receives the raw errCode, so
		// it sees the exact value, including unlisted ones.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			SDKToast.Toast("微信分享成功");
			SDKLog.i("微信分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			SDKToast.Toast("微信分享取消");
			SDKLog.i("微信分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			SDKToast.Toast("微信分享发送被拒绝");
			SDKLog.i("微信分享发送被拒绝");
			break;
		default:
			SDKToast.Toast("微信分享发送返回");
			SDKLog.i("微信分享发送返回");
			break;
		}
		// 通知分享结果
		SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
		finish();
		
	}

	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊获取用户＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	public void onRespGetAuth(BaseResp resp) {
		/**
		 * 获取微信 的code返回
		 * 获取用户信息同样也是登录成功获取code一样
		 */
		SDKLog.i("onRespGetAuth errCode="+resp.errCode);
		String toast;
		// ERR_OK hands off to onRspOk. For a failure in user-info mode, the failure text is
		// returned through mUserinfo's callback with retCode 1.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				onRspOk(resp);
				toast = "授权完成！";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(isGetUserInfo()){
					SDKLog.i("getSnsUserInfo cancel");
					getUserInfoCallback("用户取消");
				}
				toast = "用户取消！";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if(isGetUserInfo()){
					SDKLog.i("getSnsUserInfo failed failed");
					getUserInfoCallback("授权失败");
				}
				toast = "权限拒绝！";
				break;
			default:
				if(isGetUserInfo()){
					SDKLog.i("getSnsUserInfo failed unknown");
					getUserInfoCallback("授权失败");
				}
				toast = "未知错误！！";
				break;
		}

		//和登录不同，不会走onLoginStart和loginSuccess等回调，所以不能任其发展下去
		if(isGetUserInfo()){
			finish();//直接finish
			return;//同一个resp会同时响应登录和获取个人信息,上述已单独做处理,故在此返回
        }
		// loginFailed with code 2 is reached only for non-OK results outside user-info mode.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			LoginManager.getInstance().loginFailed(2, " 登陆失败");
		}
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
		finish();
	}

	//针对获取个人信息，回调返回
	private void getUserInfoCallback(String msg) {
		// mUserinfo is non-null here because every caller checks isGetUserInfo first.
		GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
		SDKLog.i("getUserInfoCallback ========:" + userinfo.callback);

		userinfo.callback.callback(1, msg);
	}

	//标记是否针对获取个人信息
	private boolean isGetUserInfo() {
		// True only when authType is exactly "getSnsUserInfo" and mUserinfo is set.
		return "getSnsUserInfo".equals(CWeiXin.getInstance().authType)
				&& CWeiXin.getInstance().mUserinfo != null;
	}

	private void onRspOk(BaseResp resp) {
		// Round-trips the generic response through a Bundle to get a SendAuth.Resp with its code
		// and state fields.
		Bundle data = new Bundle();
		resp.toBundle(data);
		SendAuth.Resp authResp = new SendAuth.Resp(data);

		SDKLog.i("类型是：" + authResp.getType());
			/**
			 * 如果是gamesdk调用的授权,并且state相同,则进行处理
			 */
		if (authResp.state.equals(CWeiXin.getInstance().getState())) {
			CWeiXin.getInstance().clearState();

			// A state starting with "getSnsUserInfo" selects the profile branch. Both branches
			// send "wx.v2:" plus the code, and a bundle with the code and app id.
			if(authResp.state.startsWith("getSnsUserInfo")){
				Bundle bundle = new Bundle();
				bundle.putString("weixin_code", authResp.code);
				bundle.putString("weixin_appId",
						SDKWrapper.getInstance().getStringData("WXAPPID"));
				SDKSnsLogin.getIns().snsLogin("wx.v2:" + authResp.code, "", bundle,
						new SDKCallBack.Sns() {
							@Override
							public int callback(int retCode, String msg) {
								if (retCode == 0) {
									try {
										// With retCode 0, msg is JSON whose "result" object
										// carries refreshToken and the profile fields read below.
										JSONObject loginInfo = new JSONObject(msg).optJSONObject("result");
										String refreshToken = loginInfo
												.optString("refreshToken");
										saveRefreshToken(refreshToken);
										GameUtilModel.USERINFO userinfo=  CWeiXin.getInstance().mUserinfo;
										if(userinfo==null){
											// If mUserinfo is null, a new USERINFO is filled
											// instead; either way the result is published on
											// "NET_SET_USERINFO".
											userinfo=new  GameUtilModel.USERINFO();
										}
										userinfo.platform="weixin";
										userinfo.name=loginInfo.optString("snsName");
										userinfo.headurl=loginInfo.optString("snsPic").replace("\\/","/")+".jpg";
										// optInt gives 0 when sex is missing, so the stored value
										// is then "0".
										userinfo.sex=String.valueOf(loginInfo.optInt("sex"));
										SDKLog.i("---name--"+userinfo.name+userinfo.headurl+userinfo.sex);
										EventBus.publish("NET_SET_USERINFO",userinfo);

									} catch (JSONException e) {
										SDKLog.e(e.getMessage(), e);
									}
								}
								return 17;
							}
						});
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("weixin_code", authResp.code);
				bundle.putString("weixin_appId",
						SDKWrapper.getInstance().getStringData("WXAPPID"));
				SDKSnsLogin.getIns().snsLogin("wx.v2:" + authResp.code, "", bundle,
						new SDKCallBack.Sns() {
							@Override
							public int callback(int retCode, String msg) {
								if (retCode == 0) {
									try {
										JSONObject json = new JSONObject(msg);
										JSONObject loginInfo = json
												.optJSONObject("result");
										String refreshToken = loginInfo
												.optString("refreshToken");
										saveRefreshToken(refreshToken);

									} catch (JSONException e) {
										SDKLog.e(e.getMessage(), e);
									}
								}
								return 18;
							}
						});
			}
		} else {
			//两次回调,可能会发生的状况
			SDKLog.e("微信登录重复回调!");
		}
	}


	private void handleException(Throwable e) {
		int code;
		// Code 6 when SDKWrapper reports the error as a network error, otherwise 2.
		if (SDKWrapper.getInstance().handledNetworkError(e)) {
			code = 6;
		} else {
			code = 2;
		}
		LoginManager.getInstance().loginFailed(code, "WeChat api called failed!\n" + e.toString());
	}

	private void saveRefreshToken(String refreshToken) {
		// Preferences file named after the package; apply writes in the background.
		SharedPreferences pref = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
		SDKLog.i("save refresh token:"+"key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
		pref.edit()
				.putString(SDKWrapper.getInstance().getClientId() + "_refresh_token",
						refreshToken).apply();
	}

	private String getRefreshToken() {
		SharedPreferences pref = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
		// Returns "" when no token has been saved for the current client id.
		return pref.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Auth and mini program results are matched by type; every other response type, pay
		// included, goes to onRespShare.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SDKLog.i("授权！！");
			onRespGetAuth(resp);
            // 打开微信小程序之后的回调
        }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ){

            SDKLog.i("打开微信小程序 回调");
            SDKLog.i("extraData" +((WXLaunchMiniProgram.Resp) resp).extMsg);
        } else {
			onRespShare(resp);
		}
	}
}
