package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the game's login server (the paths of LoginNetMsgCenter's LoginService and the SNS login):
 * login config, guest login, login by token, old-account and id/password checks, password change, verify
 * codes, login and bind by mobile and verify code, the up-link SMS login and bind, mobile exchange and the
 * SNS calls, all answered from {@link Accounts}; WeChat's codes and refresh tokens are exchanged through
 * {@link WeixinOpen}. Replies are {"result":{"code":0,...}}; code 17 is an unknown token, code 19 a user who
 * must change the password first. The request signature is not checked.
 * Registering it registers the SDK's other servers too: BI logs ({@link LogApi}) and push tokens ({@link PushApi}).
 */
public class LoginApi {
    private static final String USER = "/open/v6/user/";
    /** the key each app is registered with here (the app's alritra_appKey), for the DES-encoded snsId */
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("132", "qmmj-app-key");
    private static final String WEIXIN_REFUSED = "微信授权已失效，请重新授权";

    static void register(StandInServer server) {
        LogApi.register(server);
        PushApi.register(server);
        server.handle(USER + "loginConfig", r -> config(r.param("sdks")));
        server.handle(USER + "loginGuest", LoginApi::guest);
        server.handle(USER + "loginByToken", r -> {
            Accounts.User user = Accounts.byToken(r.param("token"));
            if (user != null && user.mustChangePassword) {
                return result(19, "密码已过期，请修改密码后再登录", "userId", user.userId);
            }
            return user == null ? result(17, "token无效，请重新登录") : login(user, r.param("token"), r, false);
        });
        server.handle(USER + "resetPassword", r -> {
            Accounts.User user = Accounts.check(r.param("userId"), r.param("userPwd"));
            String newPwd = String.valueOf(r.param("newPwd"));
            if (user == null) {
                return result(1, "账号或密码错误");
            }
            if (newPwd.length() < 6 || newPwd.equals(user.password)) {
                return result(1, "新密码至少6位，且不能与原密码相同");
            }
            user.password = newPwd;
            user.mustChangePassword = false;
            return result(0, "密码已修改", "token", Accounts.issueToken(user));
        });
        server.handle(USER + "loginByMobile", r -> {
            String mobile = r.param("mobile");
            if (!Accounts.verified(mobile, r.param("verifyCode"))) {
                return result(1, "验证码错误");
            }
            List<Accounts.User> owners = Accounts.byMobile(mobile);
            Accounts.User user = owners.isEmpty() ? Accounts.create("") : owners.get(0);
            user.mobile = mobile;
            return login(user, Accounts.issueToken(user), r, owners.isEmpty());
        });
        server.handle(USER + "bindMobile", r -> {
            Accounts.User user = Accounts.byToken(r.param("token"));
            if (user == null || !user.userId.equals(r.param("userId"))) {
                return result(1, "账号验证失败");
            }
            if (!Accounts.verified(r.param("mobile"), r.param("verifyCode"))) {
                return result(1, "验证码错误");
            }
            user.mobile = r.param("mobile");
            return login(user, Accounts.issueToken(user), r, false);
        });
        server.handle(USER + "loginByOldAccount", r -> {
            Accounts.User user = Accounts.check(r.param("userId"), r.param("userPwd"));
            return user == null ? result(1, "账号或密码错误") : result(0, "ok", "token", Accounts.issueToken(user));
        });
        server.handle(USER + "accountInfoCheck", r ->
                Accounts.check(r.param("userId"), r.param("userPwd")) == null ? result(1, "账号或密码错误") : result(0, "ok"));
        server.handle(USER + "deviceAccountExistCheck", r -> {
            Accounts.User guest = Accounts.guestOf(r.param("deviceId"));
            return StandInServer.Reply.json(new JSONObject().put("code", guest == null ? 1 : 0)
                    .put("info", guest == null ? "本机没有账号" : "ok").put("userId", guest == null ? "" : guest.userId));
        });
        server.handle(USER + "getVerifyCode", r -> {
            String mobile = String.valueOf(r.param("mobile"));
            if (!mobile.matches("1\\d{10}")) {
                return result(1, "手机号不正确");
            }
            Accounts.sendVerifyCode(mobile);
            return result(0, "验证码已发送");
        });
        server.handle(USER + "smsConfig", LoginApi::smsConfig);
        server.handle(USER + "smsQuery", LoginApi::smsQuery);
        server.handle(USER + "exchangeMobile", LoginApi::exchangeMobile);
        server.handle(USER + "accountExistCheck", r -> {
            String[] sns = snsIdentity(r.param("snsId"));
            if (sns == null) {
                return result(1, WEIXIN_REFUSED);
            }
            Accounts.User user = Accounts.bySnsId(sns[0]);
            return result(0, user == null ? "账号不存在" : "ok", "exist", user != null, "userId", user == null ? "" : user.userId,
                    "refreshToken", sns[1]);
        });
        server.handle(USER + "bindBySnsId", r -> {
            Accounts.User user = Accounts.check(r.param("userId"), r.param("userPwd"));
            if (user == null) {
                return result(1, "账号或密码错误");
            }
            String[] sns = snsIdentity(r.param("snsId"));
            if (sns == null) {
                return result(1, WEIXIN_REFUSED);
            }
            Accounts.User owner = Accounts.bySnsId(sns[0]);
            if (owner != null && owner != user) {
                return result(1, "该三方账号已绑定其他账号");
            }
            user.snsId = String.valueOf(sns[0]);
            return login(user, Accounts.issueToken(user), r, false, "refreshToken", sns[1]);
        });
        server.handle(USER + "LoginBySnsId", r -> {
            String snsId = desDecode(r.param("snsId"), APP_KEYS.get(r.param("appId")));
            if (snsId == null || snsId.isEmpty()) {
                return result(1, "缺少三方账号");
            }
            String[] sns = snsIdentity(snsId);
            if (sns == null) {
                return result(1, WEIXIN_REFUSED);
            }
            Accounts.User user = Accounts.bySnsId(sns[0]);
            boolean created = user == null;
            if (created) {
                user = Accounts.create("");
                user.snsId = sns[0];
            }
            return login(user, Accounts.issueToken(user), r, created, "refreshToken", sns[1]);
        });
    }

    /**
     * {the SNS identity that an snsId stands for, the refresh token to answer (null: none)}: WeChat's code or
     * refresh token ("wx.v2:", "wx.refresh:") is exchanged on WeChat's side for "weixin:" and the user's openid;
     * null when WeChat refuses it. Other snsIds are the identity itself.
     */
    private static String[] snsIdentity(String snsId) {
        if (snsId == null || !snsId.startsWith("wx.")) {
            return new String[]{snsId, null};
        }
        String[] weixin = WeixinOpen.exchange(snsId);
        return weixin == null ? null : new String[]{"weixin:" + weixin[0], weixin[1]};
    }

    /** {"result":{"code":code,"info":info, key: value...}} */
    static StandInServer.Reply result(int code, String info, Object... keyValues) throws Exception {
        JSONObject result = new JSONObject().put("code", code).put("info", info);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            result.put((String) keyValues[i], keyValues[i + 1]);
        }
        return StandInServer.Reply.json(new JSONObject().put("result", result));
    }

    private static StandInServer.Reply config(String sdks) throws Exception {
        JSONArray list = new JSONArray();
        for (String name : String.valueOf(sdks).split(",")) {
            if (!name.isEmpty()) {
                list.put(new JSONObject().put("name", name).put("label", label(name)).put("force", false));
            }
        }
        JSONObject config = new JSONObject().put("single", false).put("account", true).put("lotteries", false)
                .put("local", true).put("forceLogin", "").put("tips", "").put("sdks", list);
        return result(0, "ok", "config", config);
    }

    private static String label(String name) {
        switch (name) {
            case "tyGuest":
                return "游客登录";
            case "tyAccount":
                return "账号登录";
            case "weixin":
                return "微信登录";
            default:
                return name;
        }
    }

    /** The device's guest (named by guestInfo, or found by the device), else a new one unless needCreateUser is "1". */
    private static StandInServer.Reply guest(StandInServer.Request r) throws Exception {
        String deviceId = r.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return result(1, "缺少设备号");
        }
        Accounts.User user = Accounts.byId(r.param("guestInfo"));
        if (user == null || !user.isGuest() || !user.deviceId.equals(deviceId)) {
            user = Accounts.guestOf(deviceId);
        }
        if (user == null) {
            if ("1".equals(r.param("needCreateUser"))) {
                return result(2, "本机没有游客账号");
            }
            user = Accounts.create(deviceId);
        }
        return result(0, "ok", "token", Accounts.issueToken(user), "userId", Integer.parseInt(user.userId));
    }

    /** A login reply: a new author code; isCreate is 1 for an account made by this call; more: further keys and values (a null value leaves its key out). */
    static StandInServer.Reply login(Accounts.User user, String token, StandInServer.Request r, boolean created, Object... more) throws Exception {
        String authorCode = Accounts.login(user);
        String jwt = Base64.getUrlEncoder().withoutPadding().encodeToString(new JSONObject().put("uid", user.userId)
                .put("code", authorCode).toString().getBytes(StandardCharsets.UTF_8));
        List<Object> keyValues = new ArrayList<>(Arrays.asList("userId", Integer.parseInt(user.userId), "userName", user.userName,
                "appId", String.valueOf(r.param("appId")), "authorCode", authorCode, "token", token, "jwttoken", jwt,
                "mobile", user.mobile, "userPwd", user.password, "snsId", user.snsId, "isCreate", created ? 1 : 0,
                "userType", user.isGuest() ? 0 : 1, "exitSDK", "", "disableDuokuAds", false));
        keyValues.addAll(Arrays.asList(more));
        return result(0, "登录成功", keyValues.toArray());
    }

    /** Login: any device may ask; bind: the user must be logged in by token or id and password. */
    private static StandInServer.Reply smsConfig(StandInServer.Request r) throws Exception {
        String purpose = r.param("purpose");
        String userId = "";
        if ("bind".equals(purpose)) {
            Accounts.User user = Accounts.byToken(r.param("token"));
            if (user == null) {
                user = Accounts.check(r.param("userId"), r.param("userPwd"));
            }
            if (user == null) {
                return result(1, "账号验证失败");
            }
            userId = user.userId;
        } else if (!"login".equals(purpose)) {
            return result(1, "未知用途");
        }
        JSONObject info = new JSONObject().put("port", "1069000018080").put("sms", Accounts.expectSms(purpose, userId));
        return result(0, "ok", "configInfo", info);
    }

    /** Once the SMS arrived: login logs in the mobile's account (a new one if none); bind binds the mobile. */
    private static StandInServer.Reply smsQuery(StandInServer.Request r) throws Exception {
        String[] sms = Accounts.sms(r.param("sms"));
        if (sms == null || sms[2] == null) {
            return result(1, "短信未到达");
        }
        Accounts.User user;
        if ("bind".equals(sms[0])) {
            user = Accounts.byId(sms[1]);
            user.mobile = sms[2];
        } else {
            List<Accounts.User> owners = Accounts.byMobile(sms[2]);
            user = owners.isEmpty() ? Accounts.create("") : owners.get(0);
            user.mobile = sms[2];
        }
        return result(0, "ok", "token", Accounts.issueToken(user), "userId", user.userId);
    }

    /**
     * The accounts of mobile (whose verify code is verifyCode, one of them with password userPwd) move to the
     * mobile that the verify code extra2 was sent to; the reply lists them.
     */
    private static StandInServer.Reply exchangeMobile(StandInServer.Request r) throws Exception {
        String mobile = r.param("mobile");
        if (!Accounts.verified(mobile, r.param("verifyCode"))) {
            return result(1, "验证码错误");
        }
        String newMobile = Accounts.mobileOfCode(String.valueOf(r.param("extra2")));
        if (newMobile == null || newMobile.equals(mobile)) {
            return result(1, "新手机验证码错误");
        }
        List<Accounts.User> moved = Accounts.byMobile(mobile);
        boolean owner = false;
        for (Accounts.User user : moved) {
            owner |= user.password.equals(r.param("userPwd"));
        }
        if (!owner) {
            return result(1, "密码错误");
        }
        JSONArray userList = new JSONArray();
        for (Accounts.User user : moved) {
            user.mobile = newMobile;
            userList.put(new JSONObject().put("userId", user.userId).put("userName", user.userName).put("mobile", newMobile));
        }
        return result(0, "换绑成功", "userList", userList);
    }

    /** The SNS identity that LoginBySnsId sends DES-encoded (ECB, PKCS5, keyed by the MD5 of the app's key, in Base64); null if it is not. */
    private static String desDecode(String encoded, String appKey) {
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b & 0xff));
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(md5.toString().getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception notEncoded) {
            return null;
        }
    }
}
