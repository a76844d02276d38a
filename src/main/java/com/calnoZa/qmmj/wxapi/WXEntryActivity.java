/*
 * Handles WeChat's callbacks into the app for login authorization, sharing and mini-program
 * launches. It also forwards messages that WeChat sends to the app on to the game's entry
 * activity. Each incoming intent is passed to the WeChat API, which calls back onReq or onResp,
 * and onResp routes each response by command type. Authorization depends on shared state in the
 * CWeiXin singleton: a pending state string that the response must match, an auth type, and a
 * user-info record with its own callback. A successful authorization exchanges the code through
 * SDKSnsLogin and keeps the returned refresh token in the package's private preferences.
 */
package com.calnoZa.qmmj.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id comes from SDK string data under "WXAPPID", and the false argument turns off
		// the SDK's signature check. handleIntent then decodes the launching intent and calls
		// onReq or onResp on this activity.
		api = WXAPIFactory.createWXAPI(this,
				SDKWrapper.getInstance().getStringData(
						"WXAPPID"), false);
		api.handleIntent(getIntent(), this);
	}

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent being handled when the
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	public void onReq(final BaseReq baseReq) {
		// Only message-from-WeChat requests are acted on; any other request type is ignored and
		// the activity stays open.
		if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			goToShowMsg((ShowMessageFromWX.Req) baseReq);
		}
		
	}
	
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	    WXMediaMessage wxMsg = showReq.message;
	    // Assumes the media object is an app-extend object; any other type makes this cast throw.
	    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

	    String key = "app-parameter";
	    // 从obj.extInfo获取即可
	    String extraData = obj.extInfo;
	    SDKLog.i("extraData============" + extraData);

	    Intent intent = new Intent();
	    // The extra data is handed to the entry activity in this same package under
	    // "app-parameter". This activity then closes so that it does not stay on the back stack.
	    ComponentName component = new ComponentName(this.getPackageName(), "com.alritra.main.EnterActivity");
	    intent.putExtra(key, extraData);
	    intent.setComponent(component);
	    startActivity(intent);
	    this.finish();
	}

	public void onResp(BaseResp resp) {
		// Auth responses go to onRespGetAuth and mini-program responses are only logged. Every
		// other type is handled as a share result.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SDKLog.i("授权！！");
			onRespGetAuth(resp);
		} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			SDKLog.i("打开微信小程序 回调");
			SDKLog.i("extraData" + ((WXLaunchMiniProgram.Resp) resp).extMsg);
		} else {
			onRespShare(resp);
		}
	}

	/**
	 * 处理分享回调
	 */
	public void onRespShare(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			SDKToast.Toast("微信分享发送被拒绝");
			SDKLog.i("微信分享发送被拒绝");
			break;
		case BaseResp.ErrCode.ERR_OK:
			SDKToast.Toast("微信分享成功");
			SDKLog.i("微信分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			SDKToast.Toast("微信分享取消");
			SDKLog.i("微信分享取消");
			break;
		default:
			SDKToast.Toast("微信分享发送返回");
			SDKLog.i("微信分享发送返回");
			break;
		}
		// The raw error code is forwarded after the toast, so callers also see the codes that the
		// switch groups into its default branch.
		SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
		this.finish();
		
	}

	/**
	 * 处理授权回调
	 */
	public void onRespGetAuth(BaseResp resp) {
		SDKLog.i("onRespGetAuth errCode=" + resp.errCode);
		String result = "";
		// In user-info mode, each non-success code reports code 1 with a message to the pending
		// user-info callback. Success goes through onRspOk instead.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "权限拒绝！";
			if(isGetUserInfo()){
				SDKLog.i("getSnsUserInfo failed failed");
				getUserInfoCallback("授权失败");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "授权完成！";
			onRspOk(resp);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(isGetUserInfo()){
				SDKLog.i("getSnsUserInfo cancel");
				getUserInfoCallback("用户取消");
			}
			result = "用户取消！";
			break;
		default:
			if(isGetUserInfo()){
				SDKLog.i("getSnsUserInfo failed unknown");
				getUserInfoCallback("授权失败");
			}
			result = "未知错误！！";
			break;
		}
		// Checked again after the switch: in user-info mode the activity closes here with no toast
		// and no login failure, whatever the code.
		if(isGetUserInfo()){
			this.finish();
			return;
		}
		// Outside user-info mode, any code other than success reports a login failure of type 2
		// before the result toast.
		if(resp.errCode != BaseResp.ErrCode.ERR_OK){
			LoginManager.getInstance().loginFailed(2," 登陆失败");
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		this.finish();
	}
	private void getUserInfoCallback(String msg){
		GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
		SDKLog.i("getUserInfoCallback ========:" + userinfo.callback);
		// Only called after isGetUserInfo returned true, so mUserinfo is non-null here; its
		// callback is assumed to be set.
		userinfo.callback.callback(1, msg);
	}
	/**
	 * 判断是否为获取用户信息
	 */
	private boolean isGetUserInfo(){
		// True only when the pending auth type is exactly "getSnsUserInfo" and a user-info record
		// is waiting.
		return "getSnsUserInfo".equals(CWeiXin.getInstance().authType) && CWeiXin.getInstance().mUserinfo != null;
	}
	

	private void onRspOk(BaseResp resp) {
		Bundle bundle = new Bundle();
		// Copying the generic response through a Bundle rebuilds it as a SendAuth response, so its
		// state and code fields can be read.
		resp.toBundle(bundle);
		SendAuth.Resp authResp = new SendAuth.Resp(
				bundle);

		SDKLog.i("类型是：" + authResp.getType());

		// A response counts only if its state equals the pending one. The state is then cleared,
		// so a second delivery of the same response no longer matches and falls to the logged else
		// branch.
		if (authResp.state.equals(CWeiXin.getInstance().getState())) {
			// 如果收到了后台回调的话,清空State即可
			CWeiXin.getInstance().clearState();

			// 检查是正常操作还是查询用户信息
			if (authResp.state.startsWith("getSnsUserInfo")) {
				Bundle authExtras = new Bundle();
				authExtras.putString("weixin_code", authResp.code);
				authExtras.putString("weixin_appId",
						SDKWrapper.getInstance().getStringData(
								"WXAPPID"));
				// The code is sent with a "wx.v2:" prefix, and the code and app id go as extras;
				// for example, code "abc" is sent as "wx.v2:abc".
				SDKSnsLogin.getIns().snsLogin(
						"wx.v2:" + authResp.code, "",
						authExtras, new SDKCallBack.Sns() {
							@Override
							public int callback(int code, String result) {
								// Only code 0 is parsed. Any other code is ignored, and the fixed
								// value below is still returned.
								if (code == 0) {
									try {
										JSONObject data = new JSONObject(result)
												.optJSONObject("result");
										String refreshToken = data
												.optString("refreshToken");
										saveRefreshToken(refreshToken);

										GameUtilModel.USERINFO userinfo = CWeiXin
												.getInstance().mUserinfo;

										// When no record is pending, a fresh one is filled and
										// only published through the event; it is not stored back
										// on CWeiXin.
										if (userinfo == null)
											userinfo = new GameUtilModel.USERINFO();

										userinfo.platform = "weixin";
										userinfo.name = data
												.optString("snsName");
										// Escaped slashes are unescaped and ".jpg" is appended, so
										// "a\/b" becomes "a/b.jpg".
										userinfo.headurl = data
												.optString("snsPic").replace(
														"\\/", "/")
												+ ".jpg";
										// A missing "sex" field becomes "0", since optInt defaults
										// to 0.
										userinfo.sex = String.valueOf(data
												.optInt("sex"));
										SDKLog.i("---name--" + userinfo.name
												+ userinfo.headurl
												+ userinfo.sex);
										// Subscribers to "NET_SET_USERINFO" receive the filled
										// record.
										EventBus.publish("NET_SET_USERINFO",
												userinfo);

									} catch (JSONException e) {
										SDKLog.e(e.getMessage(), e);
									}
								}
								return 17;
							}
						});

			} else {
				// Ordinary login makes the same code exchange as above, but keeps only the refresh
				// token from the result.
				Bundle authExtras = new Bundle();
				authExtras.putString("weixin_code", authResp.code);
				authExtras.putString("weixin_appId",
						SDKWrapper.getInstance().getStringData(
								"WXAPPID"));
				SDKSnsLogin.getIns().snsLogin(
						"wx.v2:" + authResp.code, "",
						authExtras, new SDKCallBack.Sns() {
							@Override
							public int callback(int code, String result) {
								if (code == 0) {
									try {
										JSONObject data = new JSONObject(result)
												.optJSONObject("result");
										String refreshToken = data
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
			SDKLog.e("微信登录重复回调!");
		}
	}

	private void handleException(Throwable e) {
		int errType = SDKWrapper.getInstance().handledNetworkError(e) ? 6
				: 2;
		LoginManager.getInstance().loginFailed(errType,
				"WeChat api called failed!\n" + e.toString());
	}

	private void saveRefreshToken(String refreshToken) {
		// The token key is the client id followed by "_refresh_token", shared with
		// getRefreshToken.
		SharedPreferences sp = this.getSharedPreferences(this.getPackageName(),
				Activity.MODE_PRIVATE);
		SDKLog.i("save refresh token:key:"
				+ SDKWrapper.getInstance().getClientId() + "_refresh_token");
		// apply writes in the background, so this returns before the value reaches storage.
		sp.edit()
				.putString(
						SDKWrapper.getInstance().getClientId() + "_refresh_token",
						refreshToken).apply();
	}

	private String getRefreshToken() {
		SharedPreferences sp = this.getSharedPreferences(this.getPackageName(),
				Activity.MODE_PRIVATE);
		return sp.getString(
				SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
	}
}
