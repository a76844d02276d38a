package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.api.SDKCoreTest.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamecenter.android.third.AlriTraWvActivity;
import com.alritra.gamecenter.android.thirdSDK.WeixinWapSDK;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCoreTest;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeConfirmDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

import standin.PayApi;
import standin.StandInServer;

/**
 * Purchases through SDKAPI's pay calls, as PayDelegate makes them, with the SDK started as the app starts it
 * and a guest logged in, against the stand-in server's pay part. The game's pay callback is kept as "code:msg".
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Application app;
    private Activity activity;
    private String userId;
    private final List<String> replies = new ArrayList<>();
    /**
     * Replies are collected rather than kept as the last one, so a second or duplicate callback
     * shows up as a size mismatch.
     */
    private final SDKCallBack.Pay pay = (code, msg) -> replies.add(code + ":" + msg);

    @Before
    public void startAndLogIn() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = SDKCoreTest.startApp(app, app.getString(R.string.ty_server_url));
        List<Integer> login = new ArrayList<>();
        SDKAPI.getIns().loginByType("tyGuest", (code, msg) -> login.add(code));
        waitFor("the guest login", () -> !login.isEmpty());
        // The guest login must succeed before userId is read; every test's orders and balances are
        // keyed by it.
        assertEquals(0, (int) login.get(0));
        userId = SDKWrapper.getInstance().getUid();
    }

    /** The activity ends as the game's does (the SMS receiver it registered goes with it). */
    @After
    public void stopSdk() {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    /** The one reply the game gets, as {code, message}. */
    private String[] reply() {
        waitFor("the pay reply", () -> !replies.isEmpty());
        // Exactly one reply is allowed per purchase. Sections that buy again clear the list first.
        assertEquals(replies.toString(), 1, replies.size());
        // Limit 2 keeps a message that itself holds colons (JSON) in one piece.
        return replies.get(0).split(":", 2);
    }

    /** The next activity the SDK starts, which must be of this class (null: an implicit intent). */
    private Intent started(Class<?> activityClass) {
        Intent[] intent = new Intent[1];
        // Taking the next started activity consumes it, so consecutive calls see activities in the
        // order they were started.
        waitFor("an activity started", () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Implicit intents (scheme URLs) have no component and compare as null.
        assertEquals(activityClass == null ? null : activityClass.getName(),
                intent[0].getComponent() == null ? null : intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Buys as PayDelegate.pay does; the channel is the first pay type the server offers. */
    private void buy(String prodId, String count, String payType) {
        PayApi.offer(payType);
        SDKAPI.getIns().pay(prodId, "商品", count, pay, "game-order-" + prodId);
    }

    /** The Alipay page's activity, opened from the intent the channel started; returns its web view. */
    private WebView alipayPage(Intent intent) {
        Activity page = Robolectric.buildActivity(AlriTraH5PayActivity.class, intent).create().get();
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void alipayWebPaidOrderAnswersSuccessWithTheServersFigures() throws Exception {
        int diamonds = PayApi.diamonds(userId);
        buy("diamond.60", "1", "alipaywap");
        Intent intent = started(AlriTraH5PayActivity.class);
        WebView page = alipayPage(intent);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertTrue(url.toString(), url.toString().startsWith(app.getString(R.string.ty_server_url) + "open/v4/pay/alipaywap?"));
        String orderId = url.getQueryParameter("platformOrderId");
        assertEquals(PayApi.lastOrder(userId).orderId, orderId);

        PayApi.markPaid(orderId);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.getQueryParameter("backUrl") + "/?done");
        String[] reply = reply();
        assertEquals("0", reply[0]);
        JSONObject result = new JSONObject(reply[1]).getJSONObject("result");
        assertEquals(orderId, result.getString("orderId"));
        assertEquals(1, result.getInt("status"));
        assertEquals("diamond.60", result.getString("prodId"));
        assertEquals("game-order-diamond.60", result.getString("appInfo"));
        // diamond.60 adds 60 to the balance read before the purchase.
        assertEquals(diamonds + 60, result.getInt("leftCoin"));
    }

    @Test
    public void weixinWapUnpaidOrderIsCancelledOnTheReturn() {
        buy("coin.10000", "1", "wxwap");
        ActivityController<AlriTraWvActivity> wv = Robolectric.buildActivity(AlriTraWvActivity.class,
                started(AlriTraWvActivity.class)).create().start().resume();
        PayApi.Order order = PayApi.lastOrder(userId);
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=" + order.orderId), started(null).getData());

        // Coming back to the web activity without a payment answers -1 and cancels the order on
        // the server.
        wv.pause().stop().restart();
        String[] reply = reply();
        assertEquals("-1", reply[0]);
        waitFor("the cancel on the server", () -> order.state == 2);
        assertTrue(order.reason, order.reason.startsWith("1:"));
    }

    @Test
    public void alipayWebUnpaidOrderAnswersProcessing() throws Exception {
        buy("diamond.60", "1", "alipaywap");
        WebView page = alipayPage(started(AlriTraH5PayActivity.class));
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.getQueryParameter("backUrl"));
        String[] reply = reply();
        assertEquals("2", reply[0]);
        assertEquals(0, new JSONObject(reply[1]).getJSONObject("result").getInt("status"));
        assertFalse(PayApi.lastOrder(userId).isPaid());
    }

    @Test
    public void alipayAppCancelledByTheUserIsCancelledOnTheServer() {
        buy("card.month", "2", "alipay.app");
        String[] reply = reply();
        assertEquals("-1", reply[0]);
        PayApi.Order order = PayApi.lastOrder(userId);
        assertEquals(2, order.prodCount);
        waitFor("the cancel on the server", () -> order.state == 2);
        assertEquals("1:alipay canceled by user", order.reason);
    }

    @Test
    public void twoOrdersStartedTogetherEachGetTheirAnswer() {
        buy("card.month", "1", "alipay.app");
        // Both purchases start before any reply is awaited; each must still get its own answer.
        buy("card.month", "2", "alipay.app");
        waitFor("both pay replies", () -> replies.size() == 2);
        assertTrue(replies.toString(), replies.get(0).startsWith("-1:") && replies.get(1).startsWith("-1:"));
    }

    @Test
    public void anOrderReplyTheWebChannelCantReadShowsTheOrderError() {
        PayEventData.PayData order = new PayEventData.PayData();
        order.obj = "{}";
        // The instance initializer of the anonymous subclass calls onOrderBack directly. "{}" has
        // none of the order fields the channel reads.
        new WeixinWapSDK() {
            {
                onOrderBack(order);
            }
        };
        assertEquals("订单信息错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void consumingDiamondsTakesThemFromTheBalance() throws Exception {
        PayApi.credit(userId, 200);
        int diamonds = PayApi.diamonds(userId);
        SDKAPI.getIns().consumeDiamond("coin.10000", "10000金币", "2", pay, "game-order-c");
        String[] reply = reply();
        assertEquals("0", reply[0]);
        JSONObject result = new JSONObject(reply[1]).getJSONObject("result");
        // Two of coin.10000 cost 120 diamonds, 60 each, and the balance drops by the same amount
        // on the server.
        assertEquals(120, result.getInt("consumeCoin"));
        assertEquals(diamonds - 120, result.getInt("leftCoin"));
        assertEquals(diamonds - 120, PayApi.diamonds(userId));
    }

    @Test
    public void consumingWithoutEnoughDiamondsChargesThroughAChannel() {
        PayApi.offer("alipay.app");
        int diamonds = PayApi.diamonds(userId);
        SDKAPI.getIns().consumeDiamond("card.month", "月卡", String.valueOf(diamonds / 300 + 1), pay, "game-order-m");
        assertEquals("-1", reply()[0]);
        PayApi.Order order = PayApi.lastOrder(userId);
        assertTrue(order.mustCharge);
        assertEquals("alipay.app", order.payType);
        assertEquals(diamonds, PayApi.diamonds(userId));
    }

    @Test
    public void anOrderTheServerRefusesGoesToTheGameWithItsCode() {
        // The server refuses this order; its code reaches the game unchanged and no pay page is
        // started.
        buy("card.month", "40", "alipaywap");
        String[] reply = reply();
        assertEquals("30301", reply[0]);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aUserIdThatIsNotTheLoggedInOneIsRefused() throws Exception {
        // This overload takes a user id before the order and callback. An id other than the
        // logged-in one is answered with code 3 and result code 1.
        SDKAPI.getIns().consumeDiamond("coin.10000", "10000金币", "1", "not-" + userId, "game-order-u", pay);
        String[] reply = reply();
        assertEquals("3", reply[0]);
        assertEquals(1, new JSONObject(reply[1]).getJSONObject("result").getInt("code"));
    }

    @Test
    public void passwordFreeSignsWithTheFirstPaymentThenConfirmsAndUnsignsInItsDialogs() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // The Alipay package has to look installed for the alifree channel to open it.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        // not signed yet: sign and pay in Alipay; back in the game, the order is queried
        buy("diamond.60", "1", "alifree");
        Intent sign = started(null);
        PayApi.Order order = PayApi.lastOrder(userId);
        assertEquals("alipays://platformapi/startapp?sign=1&orderId=" + order.orderId, sign.getDataString());
        PayApi.markPaid(order.orderId);
        // The resume is what makes the SDK query the order after the user returns from Alipay.
        SDKAPI.getIns().onActivityResume(activity);
        assertEquals("0", reply()[0]);
        assertTrue(PayApi.isSigned(userId));

        // signed: the confirm dialog, then the server's deduction, which fails
        replies.clear();
        AlriTraDialog confirm = passwordFreeConfirm();
        assertEquals("60钻石 = 6元", ((TextView) confirm.findViewById("content")).getText().toString());
        confirm.findViewById("submit").performClick();
        assertEquals("1:failed", String.join(":", reply()));
        PayApi.Order failed = PayApi.lastOrder(userId);
        waitFor("the failed order closed", () -> failed.state == 2);

        // the settings: the switch shows the agreement; unsigning closes the dialogs and cancels the payment
        replies.clear();
        confirm = passwordFreeConfirm();
        confirm.findViewById("setting").performClick();
        AlriTraDialog setting = (AlriTraDialog) ShadowDialog.getLatestDialog();
        assertTrue(setting.findViewById("switcher").isSelected());
        setting.findViewById("switcher").performClick();
        AlriTraDialog deal = (AlriTraDialog) ShadowDialog.getLatestDialog();
        deal.findViewById("unbind").performClick();
        assertEquals("-1", reply()[0]);
        assertFalse(PayApi.isSigned(userId));
        assertEquals("已解约支付宝快付", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isShowing() || setting.isShowing() || deal.isShowing());
    }

    private AlriTraDialog passwordFreeConfirm() {
        // The previous dialog is remembered so the wait is for a new confirm dialog, not one left
        // from an earlier purchase.
        Dialog before = ShadowDialog.getLatestDialog();
        buy("diamond.60", "1", "alifree");
        waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlriTraAliPayFreeConfirmDialog);
        return (AlriTraDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutNetworkThePayAnswersAtOnce() throws Exception {
        // The field is read by reflection so the shadow changes the connectivity service instance
        // the SDK actually holds; isNetAvailable runs first so the field is filled.
        Field field = SDKWrapper.class.getDeclaredField("manager");
        field.setAccessible(true);
        SDKWrapper.getInstance().isNetAvailable();
        // the SDK keeps the connectivity service it looked up first
        ConnectivityManager manager = (ConnectivityManager) field.get(SDKWrapper.getInstance());
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            int asked = StandInServer.start().requests("/open/v4/pay/").size();
            buy("diamond.60", "1", "alipaywap");
            // Read without waiting: with no network, the reply must arrive before pay returns.
            assertEquals("-2:null", replies.get(0));
            // The toast is posted to the main looper and only appears once it runs.
            shadowOf(getMainLooper()).idle();
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
            // The number of pay requests must be the same before and after, so nothing was sent.
            assertEquals(asked, StandInServer.start().requests("/open/v4/pay/").size());
        } finally {
            // The saved network info is restored even when an assertion above fails.
            shadowOf(manager).setActiveNetworkInfo(network);
        }
    }
}
