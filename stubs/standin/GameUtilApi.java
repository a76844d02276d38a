package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's user, friend and rank servers (the paths of GameUtil and CUserInfo.uploadLifePic):
 * profiles, head and life pictures (kept here and served under /pic/), friend requests and lists, the
 * positions that nearby queries report, uploaded contacts, the games' scores per period and complaints.
 * Each call is for the logged-in user named by userId and authorCode ({@link Accounts}); an unknown user id
 * fails with the server's message. Replies are {"result":{"code":0,...}}. The signature `code` is not checked.
 */
public class GameUtilApi {
    private static final String USER = "/open/v4/user/";
    private static final String FRIEND = "/open/v4/friend/";
    /** players this near (metres) are nearby */
    private static final double NEAR = 10000;

    private static final class Profile {
        String name;
        int sex;
        String phonenumber;
        String qq = "";
        String email = "";
        String identity = "";
        String purl = "";
        String sdk = "";
    }

    private interface Call {
        StandInServer.Reply answer(Accounts.User me, StandInServer.Request r, Map<String, byte[]> files) throws Exception;
    }

    private static final Map<String, Profile> profiles = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Map<String, Set<String>> requests = new HashMap<>(); // to -> from
    private static final Map<String, double[]> positions = new HashMap<>();
    private static final Map<String, List<String>> contacts = new HashMap<>();
    private static final Map<String, Map<String, Integer>> scores = new HashMap<>(); // period -> user -> score
    private static final List<String[]> complaints = new ArrayList<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();

    static void register(StandInServer server) {
        handle(server, USER + "setUserInfo", GameUtilApi::setUserInfo);
        handle(server, USER + "getUserInfo", (me, r, f) -> profile(me, "ok"));
        handle(server, USER + "setPreHead", (me, r, f) -> {
            if (empty(r.param("purl"))) {
                return LoginApi.result(1, "头像地址为空");
            }
            profile(me.userId).purl = r.param("purl");
            return profile(me, "头像已设置");
        });
        handle(server, USER + "uploadHead", (me, r, f) -> {
            if (f.get("head") == null) {
                return LoginApi.result(1, "没有头像图片");
            }
            profile(me.userId).purl = keep(r, "head/" + me.userId, f.get("head"));
            return profile(me, "头像已上传");
        });
        handle(server, USER + "uploadLifePic", (me, r, f) -> {
            if (f.get("pic") == null || empty(r.param("code"))) {
                return LoginApi.result(1, f.get("pic") == null ? "没有形象照" : "缺少签名");
            }
            return LoginApi.result(0, "形象照已保存", "url", keep(r, "life/" + me.userId, f.get("pic")));
        });
        handle(server, USER + "report", GameUtilApi::report);
        handle(server, FRIEND + "add", GameUtilApi::add);
        handle(server, FRIEND + "confirm", GameUtilApi::confirm);
        handle(server, FRIEND + "delete", (me, r, f) -> {
            String friendId = r.param("friendId");
            if (!set(friends, me.userId).remove(friendId)) {
                return LoginApi.result(1, "不是好友");
            }
            set(friends, friendId).remove(me.userId);
            return LoginApi.result(0, "已删除好友");
        });
        handle(server, FRIEND + "list", (me, r, f) -> list(set(friends, me.userId)));
        handle(server, FRIEND + "requests", (me, r, f) -> list(set(requests, me.userId)));
        handle(server, FRIEND + "nearby", GameUtilApi::nearby);
        handle(server, FRIEND + "contact", GameUtilApi::contact);
        handle(server, FRIEND + "invite", (me, r, f) -> {
            JSONArray invite = new JSONArray();
            for (String mobile : contacts.getOrDefault(me.userId, new ArrayList<>())) {
                if (Accounts.byMobile(mobile).isEmpty()) {
                    invite.put(new JSONObject().put("mobile", mobile));
                }
            }
            return LoginApi.result(0, "ok", "data", invite, "sms", sms(me));
        });
        handle(server, "/open/v4/rank/list", GameUtilApi::rank);
        server.handle("/pic/*", r -> {
            byte[] picture;
            synchronized (GameUtilApi.class) {
                picture = pictures.get(r.path);
            }
            return picture == null ? StandInServer.Reply.text(404, "no picture " + r.path)
                    : new StandInServer.Reply(200, "image/jpeg", picture);
        });
    }

    /** The game server's part: a player's score in a rank period. */
    public static synchronized void score(String period, String userId, int score) {
        scores.computeIfAbsent(period, p -> new HashMap<>()).put(userId, score);
    }

    /** Answers for the logged-in caller, with the multipart fields read into the params and its files. */
    private static void handle(StandInServer server, String path, Call call) {
        server.handle(path, r -> {
            Map<String, byte[]> files = multipart(r);
            synchronized (GameUtilApi.class) {
                Accounts.User me = Accounts.authorized(r.param("userId"), r.param("authorCode"));
                if (me == null) {
                    return LoginApi.result(1, Accounts.byId(r.param("userId")) == null ? "用户不存在" : "用户未登录");
                }
                return call.answer(me, r, files);
            }
        });
    }

    private static Map<String, byte[]> multipart(StandInServer.Request r) {
        Map<String, byte[]> files = new HashMap<>();
        Matcher boundary = Pattern.compile("multipart/form-data;.*boundary=(\\S+)").matcher(String.valueOf(r.headers.get("content-type")));
        if (!boundary.find()) {
            return files;
        }
        // ISO-8859-1 keeps each byte as one char, so the file parts come back unchanged
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(2) != null) {
                files.put(name.group(1), content);
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Set<String> set(Map<String, Set<String>> sets, String userId) {
        return sets.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    private static Profile profile(String userId) {
        return profiles.computeIfAbsent(userId, id -> {
            Profile p = new Profile();
            p.name = Accounts.byId(id).userName;
            p.phonenumber = Accounts.byId(id).mobile;
            return p;
        });
    }

    /** {"result":{"code":0,"info":info,"userId","name","sex","phonenumber","qq","email","identity","purl","sdk"}} */
    private static StandInServer.Reply profile(Accounts.User me, String info) throws Exception {
        Profile p = profile(me.userId);
        return LoginApi.result(0, info, "userId", me.userId, "name", p.name, "sex", p.sex, "phonenumber", p.phonenumber,
                "qq", p.qq, "email", p.email, "identity", p.identity, "purl", p.purl, "sdk", p.sdk);
    }

    /** Each field that the request gives (not empty) replaces the profile's. */
    private static StandInServer.Reply setUserInfo(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        Profile p = profile(me.userId);
        if (!empty(r.param("sex"))) {
            if (!r.param("sex").matches("[0-2]")) {
                return LoginApi.result(1, "性别不正确");
            }
            p.sex = Integer.parseInt(r.param("sex"));
        }
        p.name = empty(r.param("name")) ? p.name : r.param("name");
        p.phonenumber = empty(r.param("mobile")) ? p.phonenumber : r.param("mobile");
        p.qq = empty(r.param("qq")) ? p.qq : r.param("qq");
        p.email = empty(r.param("email")) ? p.email : r.param("email");
        p.identity = empty(r.param("identity")) ? p.identity : r.param("identity");
        p.purl = empty(r.param("purl")) ? p.purl : r.param("purl");
        p.sdk = empty(r.param("sdk")) ? p.sdk : r.param("sdk");
        return profile(me, "资料已保存");
    }

    /** Keeps a picture and returns the address it is served at. */
    private static String keep(StandInServer.Request r, String name, byte[] picture) {
        String path = "/pic/" + name + "-" + pictures.size() + ".jpg";
        pictures.put(path, picture);
        return "http://" + r.headers.get("host") + path;
    }

    private static JSONObject summary(String userId) throws Exception {
        Profile p = profile(userId);
        return new JSONObject().put("userId", userId).put("name", p.name).put("sex", p.sex).put("purl", p.purl);
    }

    private static StandInServer.Reply list(Set<String> userIds) throws Exception {
        JSONArray data = new JSONArray();
        for (String userId : userIds) {
            data.put(summary(userId));
        }
        return LoginApi.result(0, "ok", "data", data);
    }

    private static StandInServer.Reply add(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        String friendId = r.param("friendId");
        if (Accounts.byId(friendId) == null) {
            return LoginApi.result(1, "用户不存在");
        }
        if (friendId.equals(me.userId) || set(friends, me.userId).contains(friendId)) {
            return LoginApi.result(1, friendId.equals(me.userId) ? "不能加自己为好友" : "已经是好友了");
        }
        set(requests, friendId).add(me.userId);
        return LoginApi.result(0, "好友请求已发送");
    }

    /** accept 1 makes the two friends; either answer ends the request. */
    private static StandInServer.Reply confirm(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        String friendId = r.param("friendId");
        if (!set(requests, me.userId).remove(friendId)) {
            return LoginApi.result(1, "没有这个好友请求");
        }
        boolean accept = "1".equals(r.param("accept"));
        if (accept) {
            set(friends, me.userId).add(friendId);
            set(friends, friendId).add(me.userId);
            set(requests, friendId).remove(me.userId);
        }
        return LoginApi.result(0, accept ? "已添加好友" : "已拒绝");
    }

    /** Keeps the reported position, then answers the others within NEAR, nearest first, with their distance. */
    private static StandInServer.Reply nearby(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        if (!empty(r.param("lat")) && !empty(r.param("lng"))) {
            positions.put(me.userId, new double[]{Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lng"))});
        }
        double[] here = positions.get(me.userId);
        if (here == null) {
            return LoginApi.result(1, "没有位置信息");
        }
        Map<String, Long> near = new LinkedHashMap<>();
        for (Map.Entry<String, double[]> other : positions.entrySet()) {
            long metres = Math.round(distance(here, other.getValue()));
            if (!other.getKey().equals(me.userId) && metres <= NEAR) {
                near.put(other.getKey(), metres);
            }
        }
        JSONArray data = new JSONArray();
        near.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(e -> {
            try {
                data.put(summary(e.getKey()).put("distance", e.getValue()));
            } catch (Exception notJson) {
                throw new IllegalStateException(notJson);
            }
        });
        return LoginApi.result(0, "ok", "data", data);
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Keeps the uploaded mobiles (the last 11 digits of each number) and answers the ones that are players. */
    private static StandInServer.Reply contact(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        List<String> mobiles = new ArrayList<>();
        JSONArray data = new JSONArray();
        for (String number : String.valueOf(r.param("mobiles")).split(",")) {
            String mobile = number.replaceAll("\\D", "");
            if (mobile.length() < 11) {
                continue;
            }
            mobile = mobile.substring(mobile.length() - 11);
            mobiles.add(mobile);
            for (Accounts.User user : Accounts.byMobile(mobile)) {
                if (!user.userId.equals(me.userId)) {
                    data.put(summary(user.userId).put("mobile", mobile));
                }
            }
        }
        contacts.put(me.userId, mobiles);
        return LoginApi.result(0, "ok", "data", data, "sms", sms(me));
    }

    private static String sms(Accounts.User me) {
        return profile(me.userId).name + "邀请你一起玩游戏，加好友请搜ID：" + me.userId;
    }

    /** data: {"period", "list": the top `number` [{rank, userId, name, score}], "mine": {rank, score} (rank 0 if unranked)} */
    private static StandInServer.Reply rank(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        String period = String.valueOf(r.param("period"));
        int number = empty(r.param("number")) ? 10 : Integer.parseInt(r.param("number"));
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.getOrDefault(period, new HashMap<>()).entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        JSONObject mine = new JSONObject().put("rank", 0).put("score", 0);
        for (int i = 0; i < ranked.size(); i++) {
            Map.Entry<String, Integer> entry = ranked.get(i);
            if (i < number) {
                list.put(new JSONObject().put("rank", i + 1).put("userId", entry.getKey())
                        .put("name", profile(entry.getKey()).name).put("score", entry.getValue()));
            }
            if (entry.getKey().equals(me.userId)) {
                mine.put("rank", i + 1).put("score", entry.getValue());
            }
        }
        return LoginApi.result(0, "ok", "data", new JSONObject().put("period", period).put("list", list).put("mine", mine));
    }

    /** Keeps the complaint; the reply names the user complained about and the complaint. */
    private static StandInServer.Reply report(Accounts.User me, StandInServer.Request r, Map<String, byte[]> f) throws Exception {
        String about = r.param("reportUserId");
        if (Accounts.byId(about) == null) {
            return LoginApi.result(1, "被投诉的用户不存在", "reportuserid", String.valueOf(about));
        }
        complaints.add(new String[]{me.userId, about, r.param("info")});
        return LoginApi.result(0, String.valueOf(r.param("info")), "reportuserid", about);
    }
}
