package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * SDK 的缓存目录和账号库的位置
 */
public class SDKBufDir {
    private static final String ACCOUNT_DB = "alritra_account";

    /**
     * 外部存储下的缓存目录（不创建）
     */
    public static String GetBufDir(String name) {
        // The path is returned whether or not the directory exists.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name;
    }

    public static String GetAccountDBFile(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + ACCOUNT_DB;
    }

    public static String GetAccountDBFile(Context context, String appId) {
        // E.g. appId 123 gives "<filesDir>/alritra_account_123".
        return GetAccountDBFile(context) + "_" + appId;
    }

    public static String GetOldAccountDBFile(Context context) {
        // Same base name with "_old" appended.
        return GetAccountDBFile(context) + "_old";
    }

    /**
     * 读整个文本文件，读不到返回 null
     */
    public static String readFile(String path) {
        File file = new File(path);
        // Missing paths and directories return null.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the length at open, so bytes added later are not read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file shrank while reading, the loop ends early and only the bytes read
                // are decoded.
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            SDKLog.e("readFile " + path, e);
            return null;
        }
    }
}
