package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push server: a logged-in user's push token (checked by user id and author code) is
 * kept per user and push type, from both report paths.
 */
public class PushApi {
    private static final Map<String, String> tokens = new LinkedHashMap<>();

    static void register(StandInServer server) {
        server.handle("/push/report_data.json", PushApi::feed);
        server.handle("/open/v6/push/feedToken", PushApi::feed);
    }

    private static StandInServer.Reply feed(StandInServer.Request r) throws Exception {
        Accounts.User user = Accounts.authorized(r.param("userId"), r.param("authorCode"));
        if (user == null) {
            return LoginApi.result(1, "用户未登录");
        }
        String token = r.param("token");
        if (token == null || token.isEmpty()) {
            return LoginApi.result(1, "缺少推送token");
        }
        synchronized (tokens) {
            tokens.put(user.userId + "/" + r.param("type"), token);
        }
        return LoginApi.result(0, "ok");
    }

    /** The push token a user has reported for a push type, or null. */
    public static String token(String userId, String type) {
        synchronized (tokens) {
            return tokens.get(userId + "/" + type);
        }
    }
}
