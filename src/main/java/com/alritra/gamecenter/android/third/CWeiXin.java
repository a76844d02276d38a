/*
 * Wraps the WeChat open SDK for login, sharing, mini-program launch and app payment. The
 * constructor registers the app, publishes itself as the static instance, and adds a login
 * listener that wipes the stored refresh token. login() first tries a quick login with a refresh
 * token kept in SharedPreferences under a per-client key. If that fails, it sends a SendAuth
 * request whose state string is exposed through the synchronized getState/clearState. Share
 * methods build a WXMediaMessage with a small thumbnail and send it to the timeline or a chat;
 * AppPay builds a PayReq from the order's charge JSON and keeps its transaction id.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBitmapScale;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.WXUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录、分享与支付
 */
public class CWeiXin {
	/**
	 * Set by the most recent constructor call; getInstance returns null until a CWeiXin has been
	 * built.
	 */
	private static CWeiXin instance;
	private IWXAPI mWeChatApi = null;
	/**
	 * Result of registerApp; only SendApp and SendPicToWeChat(String, int) check it before
	 * sending.
	 */
	private boolean isInit = false;
	private String wxPkgName = "com.tencent.mm";
	/**
	 * State of the last auth request: a caller prefix ("authLogin@" or "getSnsUserInfo@") plus
	 * System.nanoTime(), e.g. "authLogin@123456789".
	 */
	private String state = null;
	private Context context;
	/**
	 * Set on each AppPay send to "pay" plus the current millis and copied into PayReq.extData, so
	 * getPayTransaction returns the id of the latest pay request.
	 */
	private String payTransaction = null;

	private PayEventData.PayData payData;

	/**
	 * Public marker of which entry point started the current auth request: "login" or
	 * "getSnsUserInfo".
	 */
	public String authType;

	public static CWeiXin getInstance() {
		return instance;
	}

	@SuppressWarnings("static-access")
	public CWeiXin(Context ctx) {
		instance = this;
		context = ctx;

		// The same resource value "WXAPPID" is used both to create the API object and to register
		// it.
		String appId = ResourceUtil.getString(ctx, "WXAPPID");
		mWeChatApi = WXAPIFactory.createWXAPI(ctx, appId);
		isInit = mWeChatApi.registerApp(appId);

		// When the login listener reports code 3, the stored refresh token is wiped, so the next
		// login() goes straight to authLogin.
		SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {

			@Override
			public void callback(int code, String msg) {
				if (3 == code) {
					clearToken();
				}

			}
		});
	}

	private void tip(String msg) {
		SDKToast.Toast(msg, Toast.LENGTH_SHORT);
	}

	public void login() {

		authType = "login";

		// Without the WeChat client, login is reported as failed with code 5 and the stored token
		// is left untouched.
		if (!mWeChatApi.isWXAppInstalled()) {
			// 没有安装微信客户端
			SDKToast.Toast("没有安装微信客户端");

			LoginManager.getInstance()
					.loginFailed(5, "没有安装微信客户端");
			return;
		}

		// 此处需要先检查refresh token，有值的情况下快速登录
		String refreshToken = getRefreshToken();
		SDKLog.i("refresh token exists:" + !TextUtils.isEmpty(refreshToken));

		// An empty stored token means a full authorization; otherwise the token is sent to the
		// SDK's sns login as "wx.refresh:<token>", together with the app id and the raw token in a
		// Bundle.
		if (TextUtils.isEmpty(refreshToken)) {
			authLogin();
		} else {
			String loginCodeStr = "wx.refresh:" + getRefreshToken();
			Bundle bundle = new Bundle();
			bundle.putString("weixin_appId", SDKWrapper.getInstance()
					.getStringData("WXAPPID"));
			bundle.putString("refresh_token", getRefreshToken());
			SDKSnsLogin.getIns().snsLogin(loginCodeStr, "", bundle,
					new SDKCallBack.Sns() {
						@Override
						public int callback(int msgCode, String msg) {
							// Any non-zero result from the refresh login falls back to a full
							// SendAuth request and returns 17; the success path returns 18 even
							// when parsing the reply fails.
							if (msgCode != 0) {
								authLogin();
								return 17;
							}
							try {
								// The refreshToken under "result" replaces the stored token; if
								// the key is absent, optString yields "", which makes the next
								// login use authLogin.
								JSONObject jo = new JSONObject(msg).optJSONObject("result");
								String newToken = jo.optString("refreshToken");
								saveRefreshToken(newToken);
							} catch (JSONException e) {
								SDKLog.e(e.getMessage(), e);
							}
							return 18;
						}

					});
		}
	}

	/**
	 * Set by getSnsUserInfo just before its auth request is sent; nothing else in this class
	 * writes it.
	 */
	public GameUtilModel.USERINFO mUserinfo;

	/**
	 * Sends the same snsapi_userinfo request as authLogin but with its own authType and state
	 * prefix; without WeChat installed it only toasts and logs, leaving mUserinfo unchanged.
	 */
	public void getSnsUserInfo(GameUtilModel.USERINFO userinfo) {
		authType = "getSnsUserInfo";
		if (!mWeChatApi.isWXAppInstalled()) {
			// 没有安装微信客户端
			SDKToast.Toast("没有安装微信客户端");
			SDKLog.e("getSnsUserInfo 没有安装微信客户端");
			return;
		}
		this.mUserinfo = userinfo;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		state = "getSnsUserInfo@" + String.valueOf(System.nanoTime());
		req.state = state;
		boolean callResult = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat get user info api called result : " + callResult);
	}

	/**
	 * Does not check that WeChat is installed; login() checks this before either path can reach
	 * here.
	 */
	private void authLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		state = "authLogin@" + String.valueOf(System.nanoTime());
		req.state = state;
		boolean callResult = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat authLogin api called result : " + callResult);
	}

	/**
	 * 微信分享App，带有缩略图
	 */
	public boolean SendApp(String title, String desc, int iconid,
			String appurl, int isFriends, String pathBitmap) {
		// An icon resource id other than 0 takes priority over pathBitmap; with neither, or a
		// failed decode, the share stops with a toast and returns false.
		boolean res = false;
		if (!isInit) {
			SDKLog.e("app registed failed...");
			return false;
		}

		if (!mWeChatApi.isWXAppInstalled()) {
			// 没有安装微信客户端
			tip("没有安装微信客户端");
			return false;
		}

		SDKLog.i("Send WX web news, Check OK, begin to share...");

		Bitmap bmp = null;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = appurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		if (iconid != 0) {
			bmp = BitmapFactory.decodeResource(SDKWrapper.getInstance()
					.getAct().getResources(), iconid);
		} else if (pathBitmap != null && pathBitmap.length() > 0) {
			bmp = BitmapFactory.decodeFile(pathBitmap);
		}
		if (bmp == null) {
			SDKLog.e("微信分享用的缩略图为空，分享失败");
			tip("提取缩略图失败，分享失败");
			return res;
		}

		// Only the width is tested: a 200x100 bitmap is passed to scaleImg with 48, 48, while a
		// 40x300 one is used unchanged.
		if (bmp.getWidth() > 48) {
			SDKLog.i("缩略图太大，压缩一下");
			bmp = SDKBitmapScale.scaleImg(bmp, 48, 48);
		}
		msg.thumbData = WXUtil.bmpToByteArray(bmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// isFriends 0 posts to the timeline; any other value sends to a chat session.
		req.scene = (isFriends == 0) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		res = mWeChatApi.sendReq(req);
		if (res) {
			SDKLog.i("Share OK>>>>");
		} else {
			tip("微信分享失败");
			SDKLog.i("Share failed>>>>>");
		}
		return res;
	}

	/**
	 * The title, desc and iconid arguments are not passed on; appurl is used as the image file
	 * path for the two-argument overload.
	 */
	public boolean SendPicToWeChat(String title, String desc, int iconid,
			String appurl, int isFriends) {
		return SendPicToWeChat(appurl, isFriends);
	}

	public void ShareWXMiniProgram(String webpageUrl, int miniprogramType,
			String userName, String path, String title, String desc, String thumb) {
		SDKLog.i("小程序分享");
		// No registration or install check here, the scene is always a chat session, and the send
		// result is discarded, so failures show only in the log.
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = userName; // 小程序原始id
		miniProgramObj.path = path; // 小程序页面路径；
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title; // 小程序消息title
		msg.description = desc; // 小程序消息desc
		Bitmap bmp = null;
		if (thumb != null && thumb.length() > 0) {
			bmp = BitmapFactory.decodeFile(thumb);
		}
		// When thumb is not a decodable file, it is parsed as a resource id, e.g. "2131230900"; a
		// non-numeric or null thumb throws NumberFormatException, which ends in the null check
		// below.
		if (bmp == null) {
			// thumb 不是文件路径时按资源 id 处理
			try {
				bmp = BitmapFactory.decodeResource(context.getResources(),
						Integer.valueOf(thumb).intValue());
			} catch (NumberFormatException e) {
				bmp = null;
			}
		}
		if (bmp == null) {
			SDKLog.i("小程序分享失败，提取缩略图失败");
			return;
		}
		bmp = WXUtil.getZoomImage(bmp, 120.0D);
		msg.thumbData = WXUtil.bmpToByteArray(bmp, true); // 小程序消息封面图片

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		mWeChatApi.sendReq(req);
	}

	public void LaunchMiniProgram(String userName, String ext, int type) {
		SDKLog.i("启动小程序");
		WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
		launchMiniProReq.userName = userName; // 小程序原始id
		if (!TextUtils.isEmpty(ext)) {
			launchMiniProReq.path = ext; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		}
		launchMiniProReq.miniprogramType = type;// 可选打开 开发版，体验版和正式版
		mWeChatApi.sendReq(launchMiniProReq);
	}

	/**
	 * 微信发送图片
	 */
	public boolean SendPicToWeChat(String filename, int isFriends) {
		// Failures are reported through onWeixinCallback: -3 when the app is not registered or the
		// file can't be decoded, -2 when WeChat is missing; a send attempt itself triggers no such
		// callback.
		boolean res = false;
		if (!isInit) {
			SDKCallBacks.getIns().onWeixinCallback(-3);
			SDKLog.e("app registed failed...");
			return false;
		}

		if (!mWeChatApi.isWXAppInstalled()) {
			// 没有安装微信客户端
			SDKCallBacks.getIns().onWeixinCallback(-2);
			tip("没有安装微信客户端");
			return false;
		}

		SDKLog.i("Send WX pic news, Check OK, begin to share...");

		Bitmap bmp = BitmapFactory.decodeFile(filename);
		if (bmp == null) {
			SDKLog.e("bmp error...");
			SDKCallBacks.getIns().onWeixinCallback(-3);
			return false;
		}

		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// 设置缩略图
		int newwidth = 48;
		int newheight = 48;
		int width = bmp.getWidth(), height = bmp.getHeight();
		if (width > height) {
			newwidth = (newwidth * width) / height;
		} else {
			newheight = (newheight * height) / width;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, newwidth, newheight,
				true);
		// The source bitmap is recycled once the thumbnail exists; nothing after this line reads
		// bmp.
		bmp.recycle();
		msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = (isFriends == 0) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		res = mWeChatApi.sendReq(req);
		if (res) {
			SDKLog.i("Share OK>>>>");
		} else {
			tip("微信分享失败");
			SDKLog.i("Share failed>>>>>");
		}
		return res;
	}

	/**
	 * Sends a fixed web link with a fixed title and description to a chat session, with no install
	 * check; the send result is ignored.
	 */
	public void helpPay(PayEventData.PayData payData) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.site.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "帮我付个帐";
		msg.description = "帮我买个道具吧";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		mWeChatApi.sendReq(req);
	}

	/**
	 * Prefix followed by epoch millis, e.g. "pay" and 1234 give "pay1234"; two calls with the same
	 * type in the same millisecond give the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 微信支付
	 */
	public void AppPay(PayEventData.PayData payData) {

		this.payData = payData;
		String paytype = payData.payType.paytype;
		SDKLog.i("weixinPay paytype is  " + paytype);
		// Pay types other than "weixin" and "wxpap" return without any pay callback.
		if ("weixin".equals(paytype) || "wxpap".equals(paytype)) {

			if (!mWeChatApi.isWXAppInstalled()) {
				// 没有安装微信客户端
				tip("没有安装微信客户端");
				SDKCallBacks.getIns().getPayCallBack()
						.callback(-1, "没有安装微信客户端");
				return;
			}

			try {
				// All seven fields are required; if any is missing, the pay fails.
				JSONObject obj = payData.orderInfo.chargeData;
				String appId = obj.getString("appid");
				String partnerId = obj.getString("partnerid");
				String prepayId = obj.getString("prepayid");
				String packageValue = obj.getString("package");
				String nonceStr = obj.getString("noncestr");
				String timeStamp = obj.getString("timestamp");
				String sign = obj.getString("sign");

				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = partnerId;
				req.prepayId = prepayId;
				req.packageValue = packageValue;
				req.nonceStr = nonceStr;
				req.timeStamp = timeStamp;
				req.sign = sign;
				payTransaction = this.buildTransaction("pay");
				SDKLog.i("payTransaction before send req : " + payTransaction);
				req.extData = payTransaction;
				mWeChatApi.sendReq(req);
			} catch (JSONException e) {
				SDKLog.e("WeiXinPay JSON wrong");
				SDKCallBacks.getIns().getPayCallBack().callback(-1, "微信支付参数错误");
			}
		}
	}

	public String getPayTransaction() {
		return payTransaction;
	}

	public void setPayTransaction(String payTransaction) {
		this.payTransaction = payTransaction;
	}

	public PayEventData.PayData getPayData() {
		return payData;
	}

	public synchronized String getState() {
		return state;
	}

	public synchronized void clearState() {
		state = null;
	}

	/**
	 * The key is the client id plus "_refresh_token" in the preferences file named after the
	 * package; a missing key reads as "", which login() treats as no token.
	 */
	private String getRefreshToken() {
		SharedPreferences sp = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sp.getString(SDKWrapper.getInstance().getClientId()
				+ "_refresh_token", "");
	}

	/**
	 * apply() writes to disk in the background, but the new value is visible to getRefreshToken at
	 * once.
	 */
	private void saveRefreshToken(String token) {
		SharedPreferences sp = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		SDKLog.i("save refresh token:" + "key:"
				+ SDKWrapper.getInstance().getClientId() + "_refresh_token");
		sp.edit()
				.putString(
						SDKWrapper.getInstance().getClientId()
								+ "_refresh_token", token).apply();
	}

	/**
	 * Clearing stores "" instead of removing the key; getRefreshToken then returns "", which sends
	 * login() to authLogin.
	 */
	public void clearToken() {
		SDKLog.i("--clearRefreshToken--");
		saveRefreshToken("");
	}

	public void command(String cmd, SDKCallBack.Extend extend) {
		try {
			JSONObject jo = new JSONObject(cmd);
			// A missing "action" key yields "", which takes the rejection branch with code 1.
			String action = jo.optString("action");
			// Only the "cleanToken" action is acted on; other actions and invalid JSON fail.
			if (action.equals("cleanToken")) {
				clearToken();
				extend.callback(0, "cleanToken");
			} else {
				extend.callback(1, "微信不处理的扩展命令:" + cmd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			extend.callback(1, "扩展命令不是JSON:" + cmd);
		}
	}

}
