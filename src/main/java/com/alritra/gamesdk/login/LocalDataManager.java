package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 本地账号：存在默认 Realm 里（LocalLoginData），最近登录的在前
 */
public class LocalDataManager {
    private static final LocalDataManager ins = new LocalDataManager();
    /**
     * Snapshot of all accounts sorted newest login first. Null means it is reloaded on the next
     * read; every change clears it.
     */
    private List<LocalLoginData> cache;

    public static LocalDataManager getIns() {
        return ins;
    }

    /**
     * Drops the snapshot and reloads it at once.
     */
    public synchronized void init() {
        cache = null;
        stored();
    }

    public synchronized void release() {
        cache = null;
    }

    private interface Change {
        void apply(Realm realm, RealmResults<LocalLoginData> all);
    }

    /**
     * Runs one write transaction on the default Realm. The Realm is closed and the snapshot
     * cleared even if the change throws.
     */
    private synchronized void change(Change change) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            change.apply(realm, realm.allObjects(LocalLoginData.class));
            realm.commitTransaction();
        } finally {
            realm.close();
            cache = null;
        }
    }

    private synchronized List<LocalLoginData> stored() {
        if (cache == null) {
            Realm realm = Realm.getDefaultInstance();
            // Copied into an ArrayList so it can be sorted.
            cache = new ArrayList<>(realm.allObjects(LocalLoginData.class));
            realm.close();
            Collections.sort(cache, new Comparator<LocalLoginData>() {
                @Override
                public int compare(LocalLoginData a, LocalLoginData b) {
                    // Descending loginTime, so an entry with time 2000 sorts before one with 1000.
                    return Long.compare(b.getLoginTime(), a.getLoginTime());
                }
            });
        }
        return cache;
    }

    /**
     * 本地账号（LocalLoginDataWrapper），最近登录的在前
     */
    public List<LocalLoginDataWrapper> getLocalList() {
        List<LocalLoginDataWrapper> list = new ArrayList<>();
        for (LocalLoginData data : stored()) {
            list.add(new LocalLoginDataWrapper().read(data));
        }
        return list;
    }

    /**
     * 当前登录的账号；注销后或没有账号时为 null
     */
    public LocalLoginDataWrapper getLastLoginInfo() {
        for (LocalLoginData data : stored()) {
            if (data.isCurrent()) {
                return new LocalLoginDataWrapper().read(data);
            }
        }
        return null;
    }

    /**
     * 游客登录时带给服务器的本机游客账号（没绑手机、不是三方账号的最近一个）的 id，没有时为空串
     */
    public String getLocalGuest() {
        for (LocalLoginData data : stored()) {
            // Lists are newest first, so the most recently logged-in guest is returned.
            if (TextUtils.isEmpty(data.getMobile()) && TextUtils.isEmpty(data.getSnsId())) {
                return data.getUserId();
            }
        }
        return "";
    }

    public LocalLoginDataWrapper getUserInfoWrapperById(String userId) {
        for (LocalLoginData data : stored()) {
            // TextUtils.equals counts two nulls as equal, so a null userId matches an entry whose
            // id is null.
            if (TextUtils.equals(userId, data.getUserId())) {
                return new LocalLoginDataWrapper().read(data);
            }
        }
        return null;
    }

    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        for (LocalLoginData data : stored()) {
            if (TextUtils.equals(token, data.getToken())) {
                return new LocalLoginDataWrapper().read(data);
            }
        }
        return null;
    }

    /**
     * 保存（或更新）登录成功的账号，并记为当前账号
     */
    public LocalLoginData saveLoginInfo(LoginResult loginResult) {
        final LoginInfo info = loginResult.loginInfo;
        final LocalLoginData[] saved = new LocalLoginData[1];
        change(new Change() {
            @Override
            public void apply(Realm realm, RealmResults<LocalLoginData> all) {
                // Every entry is cleared, including the match, so only the saved entry is current
                // afterwards. If two entries share the id, the last one iterated is updated.
                for (LocalLoginData data : all) {
                    if (TextUtils.equals(data.getUserId(), info.userId)) {
                        saved[0] = data;
                    }
                    data.setCurrent(false);
                }
                if (saved[0] == null) {
                    // A new entry gets its userId once; the other fields are overwritten on every
                    // login.
                    saved[0] = realm.copyToRealm(new LocalLoginData());
                    saved[0].setUserId(info.userId);
                }
                saved[0].setUserName(info.userName);
                saved[0].setToken(info.token);
                saved[0].setPwd(info.userPwd);
                saved[0].setMobile(info.mobile);
                saved[0].setSnsId(info.snsId);
                // Login time drives the newest-first order of every list read.
                saved[0].setLoginTime(System.currentTimeMillis());
                saved[0].setCurrent(true);
            }
        });
        return saved[0];
    }

    /**
     * 注销：不再有当前账号（账号本身还留着），完成后回调 0
     */
    public void logout(SDKCallBack.Base callback) {
        change(new Change() {
            @Override
            public void apply(Realm realm, RealmResults<LocalLoginData> all) {
                for (LocalLoginData data : all) {
                    data.setCurrent(false);
                }
            }
        });
        // Runs right after the commit; 0 is the only code sent.
        callback.callback(0);
    }

    /**
     * 换绑手机后：列表里的账号改成服务器上的手机号，原来绑着 mobile 但不在列表里的账号解绑
     */
    public void updateUserList(final String mobile, final ArrayList<ServerUserInfo> userList) {
        change(new Change() {
            @Override
            public void apply(Realm realm, RealmResults<LocalLoginData> all) {
                for (LocalLoginData data : all) {
                    ServerUserInfo server = null;
                    if (userList != null) {
                        for (ServerUserInfo user : userList) {
                            // If userList holds the same userId twice, the last match wins.
                            if (TextUtils.equals(user.userId, data.getUserId())) {
                                server = user;
                            }
                        }
                    }
                    // A null userList matches nothing, so every account holding this mobile has it
                    // cleared.
                    if (server != null) {
                        data.setMobile(server.mobile);
                    } else if (TextUtils.equals(mobile, data.getMobile())) {
                        data.setMobile("");
                    }
                }
            }
        });
    }
}
