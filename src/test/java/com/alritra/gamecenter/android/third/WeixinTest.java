package com.alritra.gamecenter.android.third;

import static com.alritra.gamesdk.api.SDKCoreTest.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKCoreTest;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.PayApi;
import standin.StandInServer;
import standin.WeixinOpen;

/**
 * WeChat login, share and app pay through the SDK's calls (as SNSDelegate and PayDelegate make them), with the
 * SDK started as the app starts it. The WeChat app is played here: it is installed (its package with the
 * certificate the WeChat SDK checks), its requests are the intents the app starts for it, and its answers are
 * the intents it sends to the app's wxapi activities.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
    /**
     * Robolectric gives each test a fresh application, so installed packages and preferences do
     * not carry over.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    /** Installs the WeChat app: its package with the certificate the WeChat SDK checks. */
    public static void installWeChat(Application app) throws Exception {
        // Read from the WeChat SDK by reflection, so the installed signature equals the one it
        // compares, whatever its version.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // the activity WeChat takes pay requests at, which it names in its manifest
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        // Must come before the SDK starts, since start installs first and then starts the app.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private void start(boolean weChatInstalled) throws Exception {
        server = StandInServer.start();
        if (weChatInstalled) {
            installWeChat(app);
        }
        activity = SDKCoreTest.startApp(app, app.getString(R.string.ty_server_url));
        // Share answers arrive as "share:" plus the code, in the same list as other results.
        SDKCallBacks.getIns().setWeixin(code -> results.add("share:" + code));
    }

    @After
    public void stopSdk() {
        // Ends the SDK's activity after every test, including failed ones.
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    private String next() {
        waitFor("a result", () -> !results.isEmpty());
        // Results are taken oldest first.
        return results.remove(0);
    }

    private void loginByWeixin() {
        SDKAPI.getIns().loginByType("weixin", (code, msg) -> results.add(code + ":" + msg));
        // Runs what the login posted to the main looper, so its request to WeChat is started.
        shadowOf(getMainLooper()).idle();
    }

    /** The request the app sent to WeChat (the extras of the intent it started for WeChat), or null. */
    private Bundle weChatGot() {
        shadowOf(getMainLooper()).idle();
        Intent intent;
        // Drains started activities; intents for other packages are dropped on the way.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                return intent.getExtras();
            }
        }
        return null;
    }

    /** Waits for the next request the app sends to WeChat. */
    private Bundle weChatRequest() {
        Bundle[] request = new Bundle[1];
        // An array, because a lambda cannot assign a local variable.
        waitFor("a request to WeChat", () -> (request[0] = weChatGot()) != null);
        return request[0];
    }

    private void weChatSends(Class<? extends Activity> entry, Bundle message) {
        weChatSends(app, entry, message);
    }

    /** WeChat sends this answer (or request) to the app's entry activity, as the WeChat app does. */
    public static void weChatSends(Application app, Class<? extends Activity> entry, Bundle message) {
        // Added to every message, answers and requests alike.
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.WXAPPID);
        args.bundle = message;
        // Reports WeChat's package name, so the message looks as if sent by WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // The entry activity is built from the very intent send started; idling then runs what it
        // posted.
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();
    }

    private Bundle bundleOf(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    private Bundle bundleOf(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return bundle;
    }

    /** WeChat's answer to the auth request: the user agreed (a code for openId) or not. */
    private void weChatAuthorises(Bundle request, String openId, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The state is copied from the request, so the app can match the answer to it.
        resp.state = new SendAuth.Req(request).state;
        // Only an agreed answer carries a code; a refusal carries null.
        resp.code = errCode == 0 ? WeixinOpen.authorize(openId) : null;
        weChatSends(com.calnoZa.qmmj.wxapi.WXEntryActivity.class, bundleOf(resp));
    }

    private String storedRefreshToken() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
    }

    @Test
    public void withoutWeChatLoginAndShareAnswerNotInstalled() throws Exception {
        start(false);
        loginByWeixin();
        String result = next();
        // Without WeChat, login answers -1 at once, without sending any request.
        assertTrue(result, result.startsWith("-1:") && result.contains("没有安装微信客户端"));
        // the app could not register with a WeChat that is not there
        EventBus.publish("WEIXIN_SHARE_PICTURE", new WeixinShareData.PicData());
        // Share answers -3 and sends nothing to WeChat.
        assertEquals("share:-3", next());
        assertNull(weChatGot());
    }

    /** WeChat authorises the request the app sends it for that user, and the login ends; the user's id. */
    private String weChatLogsIn(String openId) throws Exception {
        Bundle auth = weChatRequest();
        assertEquals("snsapi_userinfo", new SendAuth.Req(auth).scope);
        weChatAuthorises(auth, openId, BaseResp.ErrCode.ERR_OK);
        String result = next();
        assertTrue(result, result.startsWith("0:"));
        // substring(2) drops the one-digit code and the colon, e.g. "0:{...}".
        String userId = new JSONObject(result.substring(2)).getJSONObject("result").getString("userId");
        assertEquals(userId, SDKWrapper.getInstance().getUid());
        // The token may be stored after the answer, so the test waits for it and checks it is for
        // this openId.
        waitFor("the refresh token", () -> openId.equals(WeixinOpen.openIdOf(storedRefreshToken())));
        return userId;
    }

    @Test
    public void weixinLoginAuthorisesLogsInBySnsThenLogsInAgainByTheStoredRefreshToken() throws Exception {
        start(true);
        loginByWeixin();
        // nanoTime makes the openId new in each run, so the server sees a new user.
        String userId = weChatLogsIn("wx-user-" + System.nanoTime());

        // the next WeChat login goes by the refresh token, without asking WeChat
        loginByWeixin();
        String result = next();
        assertTrue(result, result.startsWith("0:"));
        assertEquals(userId, new JSONObject(result.substring(2)).getJSONObject("result").getString("userId"));
        // The second login sends nothing to WeChat.
        assertNull(weChatGot());
        List<StandInServer.Request> sns = server.requests("/open/v6/user/LoginBySnsId");
        // The latest login request carried the stored token.
        assertEquals(storedRefreshToken(), sns.get(sns.size() - 1).param("refresh_token"));
    }

    @Test
    public void switchingAWeChatAccountAsksWeChatForANewAuthorisation() throws Exception {
        start(true);
        loginByWeixin();
        String first = weChatLogsIn("wx-user-" + System.nanoTime());
        // Switching sends a new auth request, and a different openId gives a different user.
        SDKAPI.getIns().switchAccount((code, msg) -> results.add(code + ":" + msg));
        String second = weChatLogsIn("wx-other-" + System.nanoTime());
        assertTrue(!first.equals(second));
    }

    @Test
    public void cleanTokenForgetsTheRefreshTokenSoTheNextLoginAsksWeChat() throws Exception {
        start(true);
        loginByWeixin();
        weChatLogsIn("wx-user-" + System.nanoTime());
        SDKAPI.getIns().thirdExtend("{\"action\":\"cleanToken\"}", (code, msg) -> results.add(code + ":" + msg));
        assertEquals("0:cleanToken", next());
        assertEquals("", storedRefreshToken());
        loginByWeixin();
        assertEquals("snsapi_userinfo", new SendAuth.Req(weChatRequest()).scope);
    }

    @Test
    public void anExtendCommandWeChatDoesNotActOnFailsNamingTheCommand() throws Exception {
        start(true);
        for (String cmd : new String[]{"{\"action\":\"bindPhone\"}", "not json"}) {
            SDKAPI.getIns().thirdExtend(cmd, (code, msg) -> results.add(code + ":" + msg));
            String result = next();
            // An unknown action and text that is not JSON both answer "1:" and end with the
            // command.
            assertTrue(result, result.startsWith("1:") && result.endsWith(cmd));
        }
    }

    @Test
    public void aRefusedRefreshTokenAsksWeChatAgainAndADeniedAuthorisationFailsTheLogin() throws Exception {
        start(true);
        // commit writes at once, so the login below reads the token.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "expired").commit();
        loginByWeixin();
        Bundle auth = weChatRequest();
        // A refused token reaches the game as nothing; it only leads to a new request to WeChat.
        assertTrue(results.isEmpty());
        List<StandInServer.Request> sns = server.requests("/open/v6/user/LoginBySnsId");
        assertEquals("expired", sns.get(sns.size() - 1).param("refresh_token"));
        // A denied answer carries no code, so the openId is not used.
        weChatAuthorises(auth, null, BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertTrue(next().startsWith("1:"));
    }

    @Test
    public void getSnsInfoHandsTheWeChatCodeOnAndLoginBySnsInfoLogsInWithIt() throws Exception {
        start(true);
        List<SnsInfo> infos = new ArrayList<>();
        SDKAPI.getIns().getSnsInfo("weixin", (code, info, msg) -> {
            results.add(String.valueOf(code));
            infos.add(info);
        });
        shadowOf(getMainLooper()).idle();
        weChatAuthorises(weChatRequest(), "wx-user-" + System.nanoTime(), BaseResp.ErrCode.ERR_OK);
        assertEquals("0", next());
        assertTrue(infos.get(0).identity.startsWith("wx.v2:"));
        assertEquals("weixin", infos.get(0).type);
        int logins = server.requests("/open/v6/user/LoginBySnsId").size();

        SDKAPI.getIns().loginBySnsInfo(infos.get(0), (code, msg) -> results.add(code + ":" + msg));
        String result = next();
        assertTrue(result, result.startsWith("0:"));
        // Logging in by the info makes exactly one more LoginBySnsId request.
        assertEquals(logins + 1, server.requests("/open/v6/user/LoginBySnsId").size());
    }

    @Test
    public void sharedWebPageAndPictureGoToWeChatAndItsAnswersReachTheGame() throws Exception {
        start(true);
        WeixinShareData.UrlData page = new WeixinShareData.UrlData();
        page.title = "来打麻将";
        page.des = "三缺一";
        page.url = "http://game.example/room/8";
        page.picRes = R.drawable.icon;
        // Type 1 shares to a chat, and the picture's type 0 shares to the timeline, as asserted
        // below.
        page.type = 1;
        EventBus.publish("WEIXIN_SHARE_URL", page);
        SendMessageToWX.Req sent = new SendMessageToWX.Req(weChatRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("来打麻将", sent.message.title);
        assertEquals(page.url, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        weChatSends(com.calnoZa.qmmj.wxapi.WXEntryActivity.class, bundleOf(ok));
        assertEquals("share:0", next());

        File picture = new File(app.getCacheDir(), "shot.png");
        // A real PNG file, so the picture share has something to read.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WeixinShareData.PicData pic = new WeixinShareData.PicData();
        pic.path = picture.getPath();
        pic.type = 0;
        EventBus.publish("WEIXIN_SHARE_PICTURE", pic);
        sent = new SendMessageToWX.Req(weChatRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertTrue(sent.message.mediaObject instanceof WXImageObject);
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // the framework's copy of the entry activity answers the same way
        weChatSends(com.alritra.main.wxapi.WXEntryActivity.class, bundleOf(cancelled));
        // The cancel reaches the game as -2.
        assertEquals("share:-2", next());
    }

    /** Logs a guest in and buys coins with WeChat app pay; returns the request WeChat got. */
    private PayReq buyWithWeChat() {
        List<Integer> login = new ArrayList<>();
        SDKAPI.getIns().loginByType("tyGuest", (code, msg) -> login.add(code));
        waitFor("the guest login", () -> !login.isEmpty());
        // The server offers WeChat pay before the order is placed.
        PayApi.offer("weixin");
        SDKAPI.getIns().pay("coin.10000", "金币", "1", (code, msg) -> results.add(code + ":" + msg), "game-order");
        PayReq req = new PayReq();
        req.fromBundle(weChatRequest());
        return req;
    }

    private void weChatPaid(Class<? extends Activity> entry, String extData, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        weChatSends(entry, bundleOf(resp));
    }

    @Test
    public void weixinAppPayHandsTheOrderToWeChatAndAPaidAnswerQueriesTheOrder() throws Exception {
        start(true);
        PayReq req = buyWithWeChat();
        PayApi.Order order = PayApi.lastOrder(SDKWrapper.getInstance().getUid());
        // The order's prepay id is "prepay_" plus its id, as the server issues it.
        assertEquals("prepay_" + order.orderId, req.prepayId);
        assertEquals(app.getString(R.string.WXAPPID), req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The sign is 32 characters long.
        assertEquals(32, req.sign.length());

        // Marked paid before the answer, so the order query finds it paid.
        PayApi.markPaid(order.orderId);
        weChatPaid(com.calnoZa.qmmj.wxapi.WXPayEntryActivity.class, req.extData, BaseResp.ErrCode.ERR_OK);
        // A limit of 2 keeps any colons in the JSON part.
        String[] reply = next().split(":", 2);
        assertEquals("0", reply[0]);
        assertEquals(order.orderId, new JSONObject(reply[1]).getJSONObject("result").getString("orderId"));
    }

    @Test
    public void weixinAppPayCancelledOrFailedClosesTheOrderAndAStaleAnswerIsIgnored() throws Exception {
        start(true);
        PayReq req = buyWithWeChat();
        PayApi.Order order = PayApi.lastOrder(SDKWrapper.getInstance().getUid());
        // extData that is not the current order's is ignored and reaches the game as nothing.
        weChatPaid(com.calnoZa.qmmj.wxapi.WXPayEntryActivity.class, "pay-from-another-time", BaseResp.ErrCode.ERR_OK);
        assertTrue(results.isEmpty());
        weChatPaid(com.calnoZa.qmmj.wxapi.WXPayEntryActivity.class, req.extData, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(next().startsWith("-1:"));
        // State 2 is the closed state, as waited on for both the cancel and the failure.
        waitFor("the order closed", () -> order.state == 2);

        req = buyWithWeChat();
        PayApi.Order failed = PayApi.lastOrder(SDKWrapper.getInstance().getUid());
        weChatPaid(com.alritra.main.wxapi.WXPayEntryActivity.class, req.extData, BaseResp.ErrCode.ERR_COMM);
        assertTrue(next().startsWith("1:"));
        waitFor("the order closed", () -> failed.state == 2);
        // The close reason carries WeChat's code -1.
        assertTrue(failed.reason, failed.reason.contains("交易状态码:-1"));
    }

    @Test
    public void weixinAppPayWithAPayFieldMissingFails() throws Exception {
        start(true);
        // AppPay is called directly, not through SDKAPI.pay, so the pay callback is set here.
        SDKCallBacks.getIns().setPayCallBack((code, msg) -> results.add(code + ":" + msg));
        PayEventData.PayData order = new PayEventData.PayData();
        order.payType = new PayType();
        order.payType.paytype = "weixin";
        order.orderInfo = new OrderInfo();
        // no sign
        order.orderInfo.chargeData = new JSONObject().put("appid", app.getString(R.string.WXAPPID)).put("partnerid", "p-1")
                .put("prepayid", "prepay_1").put("package", "Sign=WXPay").put("noncestr", "n-1").put("timestamp", "1");
        // Every field but sign is present, and the missing sign alone fails the pay with -1.
        CWeiXin.getInstance().AppPay(order);
        assertEquals("-1:微信支付参数错误", next());
    }

    @Test
    public void weChatOpeningTheAppWithAMessageStartsTheGameWithItsExtra() throws Exception {
        start(true);
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "room=8";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        weChatSends(com.calnoZa.qmmj.wxapi.WXEntryActivity.class, bundleOf(req));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alritra.main.EnterActivity", started.getComponent().getClassName());
        // The message's extInfo reaches the game as the "app-parameter" extra.
        assertEquals("room=8", started.getStringExtra("app-parameter"));
    }
}
