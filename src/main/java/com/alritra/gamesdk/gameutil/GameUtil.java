package com.alritra.gamesdk.gameutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 玩家资料、头像、好友、附近的人、通讯录好友、排行榜和投诉。
 * 回调：0 成功，1 失败（投诉 reportUser 相反：1 成功），msg 是服务器的整个回复
 */
public class GameUtil {
    private static final String USER_URL = "open/v4/user/";
    private static final String FRIEND_URL = "open/v4/friend/";
    public static final String LIFE_PIC_URL = USER_URL + "uploadLifePic";

    private static GameUtil ins;

    public static GameUtil getIns() {
        if (ins == null) {
            ins = new GameUtil();
        }
        return ins;
    }

    private GameUtil() {
        // 微信授权拿到的玩家资料（WXEntryActivity 发出）设到服务器
        EventBus.subscribe("NET_SET_USERINFO", new EventHandler<GameUtilModel.USERINFO>() {
            @Override
            public void call(GameUtilModel.USERINFO info) {
                send(USER_URL + "setUserInfo", params("name", info.name, "sex", info.sex,
                        "purl", info.headurl, "sdk", info.platform), info.callback);
            }
        });
    }

    public void setUserInfo(String name, String sex, String mobile, String qq, String email,
                            String identity, String sdk, SDKCallBack.UserInfo callback) {
        send(USER_URL + "setUserInfo", params("name", name, "sex", sex, "mobile", mobile, "qq", qq,
                "email", email, "identity", identity, "sdk", sdk), callback);
    }

    public void getUserInfo(SDKCallBack.UserInfo callback) {
        send(USER_URL + "getUserInfo", params(), callback);
    }

    /**
     * 用预置头像的地址做头像
     */
    public void upLoadPreHead(String url, SDKCallBack.UserInfo callback) {
        send(USER_URL + "setPreHead", params("purl", url), callback);
    }

    /**
     * 上传本地的头像图片
     */
    public void upLoadNativeHead(String path, SDKCallBack.UserInfo callback) {
        reply(GameUtilManager.getIns().getService().upload(SDKWrapper.getInstance().getServer() + USER_URL + "uploadHead",
                uploadParts(params(), "head", path)), 0, 1, callback);
    }

    public void addFriend(String userId, SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "add", params("friendId", userId), callback);
    }

    public void deleteFriend(String userId, SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "delete", params("friendId", userId), callback);
    }

    /**
     * @param accept 1 同意，0 拒绝
     */
    public void confirmFriendRequest(String userId, int accept, SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "confirm", params("friendId", userId, "accept", String.valueOf(accept)), callback);
    }

    public void getFriendList(SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "list", params(), callback);
    }

    public void getFriendRequestList(SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "requests", params(), callback);
    }

    /**
     * 带上本机最近的位置（有的话），服务器记下它并回附近的玩家
     */
    public void getFriendListNearby(SDKCallBack.UserInfo callback) {
        HashMap<String, String> map = params();
        Location location = lastLocation();
        if (location != null) {
            map.put("lat", String.valueOf(location.getLatitude()));
            map.put("lng", String.valueOf(location.getLongitude()));
        }
        send(FRIEND_URL + "nearby", map, callback);
    }

    /**
     * 上传通讯录里的号码，服务器回其中玩游戏的人和邀请短信
     */
    public void getFriendListContact(SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "contact", params("mobiles", contactMobiles()), callback);
    }

    /**
     * 邀请通讯录好友：服务器回上传过的号码里还没玩游戏的人和邀请短信
     */
    public void inviteContact(SDKCallBack.UserInfo callback) {
        send(FRIEND_URL + "invite", params(), callback);
    }

    /**
     * 把服务器给的邀请短信交给系统分享
     */
    public void inviteFriend() {
        inviteContact(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String msg) {
                Activity act = SDKWrapper.getInstance().getAct();
                if (code != 0 || act == null) {
                    SDKLog.e("inviteFriend: " + msg);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, Http.parseJson(msg).optJSONObject("result").optString("sms"));
                act.startActivity(Intent.createChooser(intent, "邀请好友"));
            }
        });
    }

    /**
     * @param url 排行榜的地址（游戏给）
     */
    public void getRank(String url, String period, String number, SDKCallBack.UserInfo callback) {
        reply(GameUtilManager.getIns().getService().sendMsg(url, params("period", period, "number", number)), 0, 1, callback);
    }

    /**
     * 投诉玩家：回调 1 成功，0 失败
     */
    public void reportUser(String userId, String info, SDKCallBack.UserInfo callback) {
        reply(GameUtilManager.getIns().getService().sendMsg(SDKWrapper.getInstance().getServer() + USER_URL + "report",
                params("reportUserId", userId, "info", info)), 1, 0, callback);
    }

    /**
     * 当前玩家的参数加上 key1, value1, key2, value2...（值为 null 的不带）和公共参数
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", SDKWrapper.getInstance().getAppId());
        map.put("clientId", SDKWrapper.getInstance().getClientId());
        map.put("userId", SDKWrapper.getInstance().getUid());
        map.put("authorCode", SDKWrapper.getInstance().getAuthCode());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        map.values().removeAll(Collections.singleton(null));
        return Http.addCommonParams(map);
    }

    /**
     * 上传用的 part：每个参数一个（值为 null 的不带），文件的 part 名里带上文件名
     */
    public static Map<String, RequestBody> uploadParts(Map<String, String> fields, String fileKey, String path) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                parts.put(field.getKey(), RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), field.getValue()));
            }
        }
        File file = new File(path);
        parts.put(fileKey + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        return parts;
    }

    private static void send(String path, Map<String, String> map, SDKCallBack.UserInfo callback) {
        reply(GameUtilManager.getIns().getService().sendMsg(SDKWrapper.getInstance().getServer() + path, map), 0, 1, callback);
    }

    /**
     * 回复的 result.code 为 0 时回调 succ，否则回调 fail；网络错误回调 fail 和错误信息
     */
    private static void reply(Observable<ResponseBody> call, final int succ, final int fail, final SDKCallBack.UserInfo callback) {
        call.compose(TyTransformer.<JSONObject>getJsonTransformer(false))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (callback != null) {
                            callback.callback(fail, String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        JSONObject result = json.optJSONObject("result");
                        boolean ok = result != null && result.optInt("code", -1) == 0;
                        if (callback != null) {
                            callback.callback(ok ? succ : fail, json.toString());
                        }
                    }
                });
    }

    /**
     * 本机最近的位置，没有或没有权限时为 null
     */
    private static Location lastLocation() {
        LocationManager manager = (LocationManager) SDKWrapper.getInstance().getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            SDKLog.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 通讯录里的号码，逗号分隔；没有权限时为空串
     */
    private static String contactMobiles() {
        StringBuilder mobiles = new StringBuilder();
        try (Cursor cursor = SDKWrapper.getInstance().getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                mobiles.append(mobiles.length() == 0 ? "" : ",").append(cursor.getString(0));
            }
        } catch (SecurityException e) {
            SDKLog.e(e.getMessage(), e);
        }
        return mobiles.toString();
    }
}
