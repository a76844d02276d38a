package com.alritra.gamesdk.api;

import static android.os.Looper.getMainLooper;
import static com.alritra.gamesdk.api.SDKCoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.SnsInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import standin.Accounts;
import standin.StandInServer;
import standin.WeixinOpen;

/**
 * The login ways beyond guest and token, through the SDKAPI calls that the game's commands make and the
 * login screens they open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {
    private static final Random RANDOM = new Random();
    private StandInServer server;
    private Application app;
    private Activity activity;

    /** Login results and other answers as "code:msg", in order, and how many of them the test has read. */
    private final List<String> results = new ArrayList<>();
    /**
     * Index of the next unread entry in results; each call to nextResult reads exactly one, so
     * answers are consumed strictly in order.
     */
    private int read = 0;
    private final SDKCallBack.Login listener = (code, msg) -> results.add(code + ":" + msg);
    private final SDKCallBack.Base1 answer = (code, msg) -> results.add(code + ":" + msg);

    @Before
    public void startSdk() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = SDKCoreTest.startApp(app, app.getString(R.string.ty_server_url));
    }

    @After
    public void stopSdk() {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    /**
     * Waits up to waitFor's 15 s limit for an answer this test has not read yet, then consumes it.
     */
    private String nextResult() {
        waitFor("an answer", () -> results.size() > read);
        return results.get(read++);
    }

    /** The next answer, which must be a successful login: its "result". */
    private JSONObject loggedIn() throws Exception {
        String result = nextResult();
        assertTrue(result, result.startsWith("0:"));
        // substring(2) drops the two characters "0:", which the assertion above has just checked;
        // it only fits a one-digit code.
        return new JSONObject(result.substring(2)).getJSONObject("result");
    }

    private String guestLogin() throws Exception {
        SDKAPI.getIns().loginByType("tyGuest", listener);
        return loggedIn().getString("userId");
    }

    /** The screen the SDK opened next, started. */
    private <T extends Activity> T screen(Class<T> type) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue as it reads it, so the
        // one-element array keeps the intent the lambda saw.
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The first activity started must be the expected screen; a different screen fails here
        // rather than being skipped.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views exist and clicks
        // reach their listeners.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a toast shown after this one replaces it and this
        // wait times out.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String newMobile() {
        // Always 11 digits: nextInt(90000000) is 0 to 89999999, so the suffix is 10000000 to
        // 99999999; for example 2345678 gives "13912345678".
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** Asks for a verify code on the screen's mobile field and returns the code the phone got. */
    private static String verifyCode(Activity screen, String mobile) {
        type(screen, R.id.alritra_mobile, mobile);
        click(screen, R.id.alritra_get_code);
        toast("验证码已发送");
        return Accounts.verifyCode(mobile);
    }

    /**
     * The up-link SMS the SDK sent: the phone reports it sent, and, if from is given, it reaches the server
     * from that mobile. Returns its text.
     */
    private static String smsSent(String from) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor("the up-link SMS", () -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // Cleared so the next smsSent waits for a newly sent SMS instead of returning this one
        // again.
        sms.clearLastSentTextMessageParams();
        if (from != null) {
            assertTrue(Accounts.smsArrived(from, sent.getText()));
        }
        // Firing the sent intent with RESULT_OK is the phone's report that the SMS went out; the
        // SDK waits for it before querying the server.
        sent.getSentIntent().send(Activity.RESULT_OK);
        return sent.getText();
    }

    @Test
    public void theStoredAccountListLogsInThePickedAccountAndBackCancels() throws Exception {
        String userId = guestLogin();
        SDKAPI.getIns().logout();
        assertEquals("3:null", nextResult());

        SDKAPI.getIns().showLocalAccount(listener);
        AlriTraSwitchAccount list = screen(AlriTraSwitchAccount.class);
        LinearLayout accounts = (LinearLayout) list.findViewById(R.id.alritra_account_list);
        assertEquals(1, accounts.getChildCount());
        accounts.getChildAt(0).performClick();
        assertEquals(userId, loggedIn().getString("userId"));
        assertEquals(userId, SDKWrapper.getInstance().getUid());
        assertTrue(list.isFinishing());

        SDKAPI.getIns().showLocalAccount(listener);
        click(screen(AlriTraSwitchAccount.class), R.id.alritra_back);
        // Backing out of the account list answers the listener with -1.
        assertTrue(nextResult().startsWith("-1:"));
    }

    @Test
    public void switchAccountUpgradesAnAccountWithoutMobileAndLogsOutOneWithIt() throws Exception {
        // the game's auto login at its start brings the server's login config; a new device has no account yet
        SDKAPI.getIns().login(listener);
        // On a device with no stored account, the automatic login answers 1.
        assertTrue(nextResult().startsWith("1:"));
        String userId = guestLogin();
        SDKAPI.getIns().switchAccount(listener);
        AlriTraBindMobAct bind = screen(AlriTraBindMobAct.class);
        assertEquals(userId, bind.getIntent().getStringExtra("userId"));
        bind.onBackPressed();
        assertTrue(nextResult().startsWith("-1:"));

        String mobile = newMobile();
        // The mobile is set only on the server side; the token login below is what makes the SDK
        // see it.
        Accounts.byId(userId).mobile = mobile;
        SDKAPI.getIns().loginByToken(LocalDataManager.getIns().getLastLoginInfo().getToken(), listener);
        assertEquals(mobile, loggedIn().getString("mobile"));
        SDKAPI.getIns().switchAccount("tyGuest", listener);
        AlriTraLogoutAct logout = screen(AlriTraLogoutAct.class);
        assertTrue(((TextView) logout.findViewById(R.id.alritra_account)).getText().toString().contains(userId));
        click(logout, R.id.alritra_ok);
        assertEquals("3:null", nextResult());
        assertNull(SDKWrapper.getInstance().getUid());
    }

    @Test
    public void bindMobileRefusesAWrongCodeAndBindsWithTheRightOne() throws Exception {
        String userId = guestLogin();
        SDKAPI.getIns().bindAccountByMobile(listener);
        AlriTraBindMobAct bind = screen(AlriTraBindMobAct.class);
        String mobile = newMobile();
        String code = verifyCode(bind, mobile);

        // The wrong code is chosen so it can never equal the real one.
        type(bind, R.id.alritra_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.alritra_ok);
        toast("验证码错误");
        assertFalse(bind.isFinishing());
        // A refused code leaves the account's empty mobile unchanged.
        assertEquals("", Accounts.byId(userId).mobile);

        type(bind, R.id.alritra_code, code);
        click(bind, R.id.alritra_ok);
        JSONObject user = loggedIn();
        assertEquals(userId, user.getString("userId"));
        assertEquals(mobile, user.getString("mobile"));
        assertEquals(mobile, LocalDataManager.getIns().getLastLoginInfo().getPhone());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void oneKeySmsLogsInTheSendersMobileAndBindsIt() throws Exception {
        String mobile = newMobile();
        SDKAPI.getIns().loginByType("tyOneKey", listener);
        smsSent(mobile);
        JSONObject user = loggedIn();
        assertEquals(mobile, user.getString("mobile"));
        assertEquals(1, Accounts.byMobile(mobile).size());

        String userId = guestLogin();
        SDKAPI.getIns().bindAccountByMobile(listener);
        click(screen(AlriTraBindMobAct.class), R.id.alritra_one_key);
        String other = newMobile();
        smsSent(other);
        user = loggedIn();
        assertEquals(userId, user.getString("userId"));
        assertEquals(other, Accounts.byId(userId).mobile);
    }

    @Test
    public void oneKeyLoginWhoseSmsNeverArrivesOpensThePhoneLoginScreen() throws Exception {
        SDKAPI.getIns().loginByType("tyOneKey", listener);
        String sms = smsSent(null);
        Intent[] next = new Intent[1];
        // A separate 20 s loop instead of waitFor's 15 s limit. idleFor moves the looper clock 500
        // ms per round, so the SDK's delayed server queries run without waiting in real time.
        long end = System.currentTimeMillis() + 20000;
        while ((next[0] = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("the phone login screen", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(AlriTraLoginAct.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("withoutPwd", false));
        // The SDK asks smsQuery about this SMS exactly five times before it opens the phone login
        // screen.
        assertEquals(5, server.requests("/open/v6/user/smsQuery").stream().filter(r -> sms.equals(r.param("sms"))).count());
        // Falling back to the screen sends no answer to the login listener.
        assertTrue(results.isEmpty());
    }

    @Test
    public void thePhoneScreenLogsInByMobileAndVerifyCode() throws Exception {
        SDKAPI.getIns().loginByType("tyAccount", listener);
        AlriTraLoginAct login = screen(AlriTraLoginAct.class);
        String mobile = newMobile();
        type(login, R.id.alritra_code, verifyCode(login, mobile));
        click(login, R.id.alritra_ok);
        JSONObject user = loggedIn();
        assertEquals(mobile, user.getString("mobile"));
        // isCreate is 1 because the mobile is new and the server creates an account for it.
        assertEquals(1, user.getInt("isCreate"));
        assertEquals(mobile, LocalDataManager.getIns().getLastLoginInfo().getPhone());
        assertTrue(login.isFinishing());
    }

    @Test
    public void thePasswordScreenRefusesAWrongPasswordAndLeadsAPasswordChangeToTheResetScreen() throws Exception {
        String userId = guestLogin();
        String password = Accounts.byId(userId).password;
        SDKAPI.getIns().logout();
        assertEquals("3:null", nextResult());
        // Set after the logout, so only the password login below meets the change-password demand.
        Accounts.byId(userId).mustChangePassword = true;

        SDKAPI.getIns().loginByType("tyId", listener);
        AlriTraPwdLoginAct login = screen(AlriTraPwdLoginAct.class);
        type(login, R.id.alritra_user_id, userId);
        // Appending "0" guarantees a wrong password.
        type(login, R.id.alritra_pwd, password + "0");
        click(login, R.id.alritra_ok);
        toast("账号或密码错误");

        type(login, R.id.alritra_pwd, password);
        click(login, R.id.alritra_ok);
        waitFor("the change-password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlriTraResetPwdAct reset = screen(AlriTraResetPwdAct.class);
        type(reset, R.id.alritra_user_id, userId);
        type(reset, R.id.alritra_pwd, password);
        type(reset, R.id.alritra_new_pwd, "new-" + password);
        click(reset, R.id.alritra_ok);
        assertEquals(userId, loggedIn().getString("userId"));
        assertEquals("new-" + password, Accounts.byId(userId).password);
    }

    @Test
    public void offlinePlayAnswersOffline() {
        SDKAPI.getIns().loginByType("tySingle", listener);
        // Offline play answers code 2 with an empty message and no user.
        assertEquals("2:", nextResult());
        assertEquals("tySingle", LightModeHelper.getInstance().getLastLoginType());
    }

    @Test
    public void anSnsIdentityIsCheckedBoundAndThenLogsInItsAccount() throws Exception {
        String userId = guestLogin();
        SnsInfo sns = new SnsInfo();
        sns.type = "weixin";
        sns.identity = "wx.v2:" + WeixinOpen.authorize("open-" + userId);
        sns.ids = new HashMap<>();
        sns.ids.put("sdkName", "weixin");
        sns.ids.put("snsToken", "sns-token-" + userId);

        SDKAPI.getIns().checkSnsInfo(sns, answer);
        String check = nextResult();
        // The check must report the identity as not bound before bindBySnsId.
        assertFalse(check, new JSONObject(check.substring(2)).getJSONObject("result").getBoolean("exist"));
        SDKAPI.getIns().bindBySnsId(sns, userId, answer);
        assertTrue(nextResult().startsWith("0:"));
        // The server records the binding as "<type>:<open id>".
        assertEquals("weixin:open-" + userId, Accounts.byId(userId).snsId);

        SDKAPI.getIns().logout();
        assertEquals("3:null", nextResult());
        SDKAPI.getIns().loginBySnsInfo(sns, listener);
        assertEquals(userId, loggedIn().getString("userId"));
        assertEquals("weixin", LightModeHelper.getInstance().getLastLoginType());
    }

    @Test
    public void aLoginByTypeAfterGetSnsInfoAnswersItsOwnListener() {
        List<String> snsAnswers = new ArrayList<>();
        // A cancel still hands back an SnsInfo, whose type is the way that was asked for.
        SDKCallBack<SnsInfo> sns = (code, info, msg) -> snsAnswers.add(code + ":" + info.type);
        SDKAPI.getIns().getSnsInfo("tyId", sns);
        click(screen(AlriTraPwdLoginAct.class), R.id.alritra_back);
        waitFor("the cancelled SNS info", () -> !snsAnswers.isEmpty());
        assertEquals("-1:tyId", snsAnswers.get(0));

        SDKAPI.getIns().getSnsInfo("tyId", sns);
        screen(AlriTraPwdLoginAct.class);
        // Starts a new login while the getSnsInfo screen is still open; its answer must go to this
        // listener only.
        SDKAPI.getIns().loginByType("noSuchWay", listener);
        assertTrue(nextResult().startsWith("1:"));
        // The earlier getSnsInfo listener must not hear a second answer from the new login.
        assertEquals(1, snsAnswers.size());
    }

    @Test
    public void checkDeviceFindsTheDevicesGuestOnTheMainThread() throws Exception {
        String userId = guestLogin();
        boolean[] onMain = new boolean[1];
        SDKAPI.getIns().checkDevice((code, json) -> {
            // Records which thread the checkDevice answer arrives on.
            onMain[0] = Looper.myLooper() == getMainLooper();
            answer.callback(code, json);
        });
        String check = nextResult();
        assertTrue(check, check.startsWith("0:"));
        // checkDevice puts userId at the top level of its JSON, not under "result".
        assertEquals(userId, new JSONObject(check.substring(2)).getString("userId"));
        assertTrue(onMain[0]);
    }

    @Test
    public void v6VerifyCodesAndRebindingThePhoneNumber() throws Exception {
        String userId = guestLogin();
        String oldMobile = newMobile();
        String newMobile = newMobile();
        Accounts.byId(userId).mobile = oldMobile;

        SDKAPI.getIns().getV6VerfyCode("12345", "3", answer);
        // A five-digit number is refused as a mobile before any code is sent.
        assertEquals("1:手机号不正确", nextResult());
        SDKAPI.getIns().getV6VerfyCode(oldMobile, "3", answer);
        assertEquals("0:验证码已发送", nextResult());
        SDKAPI.getIns().getV6VerfyCode(newMobile, "3", answer);
        assertEquals("0:验证码已发送", nextResult());

        // in the order SNSDelegate.exchangeMobile hands them on: old mobile and its code, new mobile and its code, token
        String oldCode = Accounts.verifyCode(oldMobile);
        // Appending "0" makes the old code wrong, and the whole exchange is refused.
        SDKAPI.getIns().exchangeMobile(oldMobile, oldCode + "0", newMobile, Accounts.verifyCode(newMobile), "tmp", answer);
        assertEquals("1:验证码错误", nextResult());
        SDKAPI.getIns().exchangeMobile(oldMobile, oldCode, newMobile, Accounts.verifyCode(newMobile), "tmp", answer);
        assertEquals("0:换绑成功", nextResult());
        assertEquals(newMobile, Accounts.byId(userId).mobile);
        // A successful rebind also updates the stored local user, not only the server account.
        assertEquals(newMobile, LocalDataManager.getIns().getUserInfoWrapperById(userId).getPhone());
    }

    @Test
    public void theLoginTypeQueriesAnswerFromTheConfigAndTheStoredAccounts() throws Exception {
        assertTrue(SDKAPI.getIns().getRegistLoginTypes().containsAll(
                Arrays.asList("tyGuest", "tyAccount", "weixin", "tyOneKey", "tyId", "tySingle")));
        // Before any login nothing is stored, so the login data is an empty JSON array.
        assertEquals("[]", LightModeHelper.getInstance().getLoginData());
        String userId = guestLogin();
        assertEquals("tyGuest", LightModeHelper.getInstance().getLastLoginType());
        assertEquals("游客登录", LightModeHelper.getInstance().getTypeName("tyGuest"));
        JSONArray stored = new JSONArray(LightModeHelper.getInstance().getLoginData());
        assertEquals(userId, stored.getJSONObject(0).getString("id"));
        assertEquals("guest", LightModeHelper.getInstance().getTyUidSource(userId));
        assertTrue(LightModeHelper.getInstance().getTyUidDefaultVisibility(userId));
        // "0" matches no stored user, which reads as not visible.
        assertFalse(LightModeHelper.getInstance().getTyUidDefaultVisibility("0"));
    }
}
