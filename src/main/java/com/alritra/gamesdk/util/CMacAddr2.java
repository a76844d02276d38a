package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.UUID;

/**
 * 本机安装的 uuid：第一次取时生成并保存，以后不变
 */
public class CMacAddr2 {
    private static CMacAddr2 ins;
    private String uuid;

    public static CMacAddr2 getins() {
        if (ins == null) {
            ins = new CMacAddr2();
        }
        return ins;
    }

    /**
     * synchronized so two threads on first use can't create two different ids.
     */
    public synchronized String getUuid() {
        if (uuid == null) {
            SharedPreferences sp = SDKWrapper.getInstance().getContext()
                    .getSharedPreferences("alritra_uuid", Context.MODE_PRIVATE);
            // Clearing app data removes the stored value, and a new id is made.
            uuid = sp.getString("uuid_v4", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // apply writes in the background; the in-memory value is used meanwhile.
                sp.edit().putString("uuid_v4", uuid).apply();
            }
        }
        return uuid;
    }
}
