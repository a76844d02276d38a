package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game servers' accounts: the users (id, name, password, mobile, SNS id, the device of a
 * guest), their login tokens and author codes, the verify codes sent to mobiles and the up-link SMS the
 * server waits for. Every part of the stand-in server answers from this one state.
 */
public final class Accounts {

    public static final class User {
        public final String userId;
        public String userName;
        public String password;
        public String mobile = "";
        public String snsId = "";
        /** the device a guest account was made on; "" for other accounts */
        public final String deviceId;
        public String authorCode = "";
        /** the server asks this user to change the password before the next login (code 19) */
        public boolean mustChangePassword;

        User(String userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.userName = "player" + userId;
            this.password = randomCode(8);
        }

        public boolean isGuest() {
            return !deviceId.isEmpty() && mobile.isEmpty() && snsId.isEmpty();
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();      // token -> userId
    private static final Map<String, String> verifyCodes = new LinkedHashMap<>(); // mobile -> code
    private static final Map<String, String[]> waitingSms = new LinkedHashMap<>(); // body -> {purpose, userId, from}
    private static int nextId = 10001;

    private Accounts() {
    }

    static String randomCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A new account; deviceId is the device of a guest, "" for others. */
    public static synchronized User create(String deviceId) {
        User user = new User(String.valueOf(nextId++), deviceId == null ? "" : deviceId);
        users.put(user.userId, user);
        return user;
    }

    public static synchronized User byId(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public static synchronized User byToken(String token) {
        return token == null ? null : byId(tokens.get(token));
    }

    public static synchronized User bySnsId(String snsId) {
        for (User user : users.values()) {
            if (!user.snsId.isEmpty() && user.snsId.equals(snsId)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized List<User> byMobile(String mobile) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (!user.mobile.isEmpty() && user.mobile.equals(mobile)) {
                found.add(user);
            }
        }
        return found;
    }

    /** The guest account made on this device, or null. */
    public static synchronized User guestOf(String deviceId) {
        for (User user : users.values()) {
            if (user.isGuest() && user.deviceId.equals(deviceId)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose id and password these are, or null. */
    public static synchronized User check(String userId, String password) {
        User user = byId(userId);
        return user != null && user.password.equals(password) ? user : null;
    }

    /** A new login token for the user (earlier ones stay valid). */
    public static synchronized String issueToken(User user) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, user.userId);
        return token;
    }

    /** Logs the user in: a new author code, which the other calls then check. */
    public static synchronized String login(User user) {
        user.authorCode = randomCode(16);
        return user.authorCode;
    }

    /** The logged-in user with this id and author code, or null. */
    public static synchronized User authorized(String userId, String authorCode) {
        User user = byId(userId);
        return user != null && !user.authorCode.isEmpty() && user.authorCode.equals(authorCode) ? user : null;
    }

    /** Sends a verify code to the mobile (kept here, as the phone would show it) and returns it. */
    public static synchronized String sendVerifyCode(String mobile) {
        String code = randomCode(6);
        verifyCodes.put(mobile, code);
        return code;
    }

    /** The last verify code sent to the mobile, or null. */
    public static synchronized String verifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** Whether code is the last verify code sent to the mobile. */
    public static synchronized boolean verified(String mobile, String code) {
        return mobile != null && code != null && code.equals(verifyCodes.get(mobile));
    }

    /** The mobile that this verify code was sent to, or null. */
    public static synchronized String mobileOfCode(String code) {
        for (Map.Entry<String, String> entry : verifyCodes.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** An up-link SMS body that the server now waits for, for login or for binding a user's mobile. */
    public static synchronized String expectSms(String purpose, String userId) {
        String body = "TY" + randomCode(8);
        waitingSms.put(body, new String[]{purpose, userId, null});
        return body;
    }

    /** The phone's part: an SMS with this body arrived from this mobile. */
    public static synchronized boolean smsArrived(String fromMobile, String body) {
        String[] wait = waitingSms.get(body);
        if (wait == null) {
            return false;
        }
        wait[2] = fromMobile;
        return true;
    }

    /** {purpose, userId, from mobile (null until it arrived)} for an expected SMS, or null. */
    public static synchronized String[] sms(String body) {
        return waitingSms.get(body);
    }
}
