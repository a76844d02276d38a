package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CUserInfo {
    public interface IUploadHeadOb {
        void onUploadSucc(String strHeadUrl);

        void onUploadFail(int errCode, String errInfo);
    }

    static String TAG = "CUserInfo";


    /**
     * An invalid URL fails at once with code -1; a valid one returns without calling ob.
     */
    public static void uploadPreHead(String shortUrl, IUploadHeadOb ob) {
        if (!SDKValid.IsValidString(shortUrl)) {
            Log.e(TAG, "Pic Url is Invalid");
            ob.onUploadFail(-1, "图片URL有误，请重试");
            return;
        }

    }

    public static void uploadHead(String fileName, IUploadHeadOb ob) {

    }

    /**
     * Builds a signature from the session fields plus one picture entry, with keys sorted so the
     * same input always gives the same string.
     */
    private static String getEncrptyCode(String picKey, String picUrl) {
        Map<String, String> mapRd = new HashMap<String, String>();
        mapRd.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
        mapRd.put("clientId", SDKWrapper.getInstance().getClientId());
        mapRd.put("authorCode", SDKWrapper.getInstance().getAuthCode());
        mapRd.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
        // If picKey matches one of the fixed keys, it overwrites that value.
        mapRd.put(picKey, picUrl);
        StringBuilder stringBuilder = new StringBuilder();
        Set<String> keySet = mapRd.keySet();

        String[] tmpArr = new String[keySet.size()];
        int i = 0;
        Iterator iteratorKey = keySet.iterator();
        while (iteratorKey.hasNext()) {
            tmpArr[i] = String.valueOf(iteratorKey.next());
            i++;
        }
        // Sorting fixes the order, e.g. "appId=..&authorCode=..&clientId=..&userId=.." with picKey
        // placed by its name.
        Arrays.sort(tmpArr);
        boolean flag = true;
        for (String key : tmpArr) {
            // Values that are null, such as a missing client id, are left out of the string
            // entirely.
            if (mapRd.get(key) instanceof String) {
                if (flag) {
                    flag = false;
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key + "=" + (String) mapRd.get(key));
            }

        }
        SDKLog.d("AlriTra", "加密前 " + stringBuilder.toString());
        // The joined string is DES-encoded first, then MD5-hashed; both steps must match the
        // server side.
        String encodeStr = AlriTraUtil.desEncodeString(stringBuilder.toString());
        String encrptyCode = MD5Util.MD5(encodeStr);
        SDKLog.d("AlriTra", "加密后" + encrptyCode);
        return encrptyCode;

    }

    public static void uploadLifePic(String strFileName, IUploadHeadOb ob) {

    }
}
