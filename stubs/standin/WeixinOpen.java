package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for WeChat's open platform as the game's servers reach it (WeChat and its servers can't be had
 * here): the game apps registered with it (the game's appId -> its WeChat app id and pay key), the
 * authorisation codes that the WeChat app hands to the game when a user agrees (made by {@link #authorize}, the
 * WeChat app's part, which a test plays), each redeemed once for the user's openid and a refresh token, the
 * refresh tokens, and the signed app pay requests of the pay server's orders.
 */
public final class WeixinOpen {
    /** game appId -> {WeChat app id (the app's WXAPPID), merchant pay key} */
    private static final Map<String, String[]> APPS = Collections.singletonMap("132",
            new String[]{"wx-standin-appid", "qmmj-wx-pay-key"});
    private static final Map<String, String> codes = new LinkedHashMap<>();         // code -> openid
    private static final Map<String, String> refreshTokens = new LinkedHashMap<>(); // refresh token -> openid

    private WeixinOpen() {
    }

    /** The WeChat app's part: the user with this openid agreed to sign in to the game; the code it hands back. */
    public static synchronized String authorize(String openId) {
        String code = "wxcode" + Accounts.randomCode(12);
        // Codes here never expire; WeChat's lapse after five minutes unused.
        codes.put(code, openId);
        return code;
    }

    /**
     * "wx.v2:code" (each code once) or "wx.refresh:token" exchanged for {openid, refresh token}: a new refresh
     * token for a code, the same one for a refresh; null when neither is known.
     */
    static synchronized String[] exchange(String snsId) {
        if (snsId.startsWith("wx.v2:")) {
            String openId = codes.remove(snsId.substring("wx.v2:".length()));
            if (openId == null) {
                return null;
            }
            String token = "wxrt" + Accounts.randomCode(20);
            // Refresh tokens here never expire, unlike WeChat's, which last thirty days.
            refreshTokens.put(token, openId);
            return new String[]{openId, token};
        }
        String token = snsId.substring(snsId.indexOf(':') + 1);
        String openId = snsId.startsWith("wx.refresh:") ? refreshTokens.get(token) : null;
        return openId == null ? null : new String[]{openId, token};
    }

    /** The openid that this refresh token stands for, or null. */
    public static synchronized String openIdOf(String refreshToken) {
        return refreshTokens.get(refreshToken);
    }

    /**
     * The app pay request of the pay server's order (prepay id "prepay_" + order id) for the game appId, signed
     * with the app's pay key: MD5 of the sorted key=value pairs and the key, in capitals.
     */
    static JSONObject appPay(String appId, String orderId) throws Exception {
        String[] app = APPS.get(appId);
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", app == null ? "" : app[0]);
        fields.put("partnerid", "mch" + appId);
        fields.put("prepayid", "prepay_" + orderId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", Accounts.randomCode(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(app == null ? "" : app[1]);
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b & 0xff));
        }
        JSONObject pay = new JSONObject(fields);
        return pay.put("sign", sign.toString());
    }
}
