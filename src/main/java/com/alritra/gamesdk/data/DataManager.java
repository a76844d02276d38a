package com.alritra.gamesdk.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.File;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 本地账号库：默认 Realm 放在本包的账号库目录里
 */
public class DataManager {
    private static final DataManager ins = new DataManager();

    public static DataManager getInstance() {
        return ins;
    }

    public void init(Context context) {
        File folder = new File(SDKWrapper.getInstance().getDBFolderPath(context));
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(folder).build());
    }

    public void release() {
        Realm.removeDefaultConfiguration();
    }
}
