/*
 * Uploads user pictures. uploadLifePic sends the user's identity fields, the picture name and a
 * signature made by getEncryptCode, with the file as a multipart part. The outcome goes to
 * IUploadHeadOb: onUploadSucc with the returned URL, or onUploadFail with a code and text.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.gameutil.GameUtilManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscriber;

public class CUserInfo {
    public interface IUploadHeadOb {
        void onUploadSucc(String strHeadUrl);

        void onUploadFail(int errCode, String errInfo);
    }

    static String TAG = "CUserInfo";


    /**
     * An invalid URL is reported through onUploadFail with code -1 before returning.
     */
    public static void uploadPreHead(String shortUrl, IUploadHeadOb ob) {
        if (!Validator.isValidString(shortUrl)) {
            Log.e(TAG, "Pic Url is Invalid");
            ob.onUploadFail(-1, "图片URL有误，请重试");
            return;
        }

    }

    public static void uploadHead(String fileName, IUploadHeadOb ob) {

    }

    /**
     * Builds the signature from the four identity values plus one picture entry. For example, with
     * picKey "lifePic" the text is "appId=..&authorCode=..&clientId=..&lifePic=..&userId=..", then
     * DES-encoded with AlriTraUtil and hashed with MD5.
     */
    private static String getEncryptCode(String picKey, String picUrl) {
        Map<String, String> mapRd = new HashMap<String, String>();
        mapRd.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
        mapRd.put("clientId", SDKWrapper.getInstance().getClientId());
        mapRd.put("authorCode", SDKWrapper.getInstance().getAuthCode());
        mapRd.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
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
        // Sorting makes the string the same whatever order the HashMap returns its keys in.
        Arrays.sort(tmpArr);
        boolean flag = true;
        for (String key : tmpArr) {
            // A null value fails instanceof, so that key and its value are left out of the signed
            // text entirely.
            if (mapRd.get(key) instanceof String) {
                if (flag) {
                    flag = false;
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key + "=" + mapRd.get(key));
            }

        }
        SDKLog.d("AlriTra", "加密前 " + stringBuilder.toString());
        String encodeStr = AlriTraUtil.desEncodeString(stringBuilder.toString());
        String encryptCode = Http.md5(encodeStr);
        SDKLog.d("AlriTra", "加密后" + encryptCode);
        return encryptCode;

    }

    /**
     * 上传形象照：签名的参数、签名 code 和图片，服务器回照片的地址（result.url）
     */
    public static void uploadLifePic(String strFileName, final IUploadHeadOb ob) {
        // Only the file name is sent and signed; "/dir/a.jpg" becomes "a.jpg".
        String picName = new File(strFileName).getName();
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("appId", SDKWrapper.getInstance().getAppId());
        fields.put("clientId", SDKWrapper.getInstance().getClientId());
        fields.put("authorCode", SDKWrapper.getInstance().getAuthCode());
        fields.put("userId", SDKWrapper.getInstance().getUid());
        fields.put("lifePic", picName);
        fields.put("code", getEncryptCode("lifePic", picName));
        // The file is sent as the "pic" part to the server address plus LIFE_PIC_URL.
        GameUtilManager.getIns().getService().upload(SDKWrapper.getInstance().getServer() + GameUtil.LIFE_PIC_URL,
                GameUtil.uploadParts(fields, "pic", strFileName))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(false))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "uploadLifePic", e);
                        // String.valueOf turns a null exception message into "null" rather than
                        // passing null on.
                        ob.onUploadFail(-1, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        JSONObject result = json.optJSONObject("result");
                        // A missing "result" object counts as code -1. Any code other than 0
                        // reports failure with the whole response text.
                        int code = result == null ? -1 : result.optInt("code", -1);
                        if (code == 0) {
                            ob.onUploadSucc(result.optString("url"));
                        } else {
                            ob.onUploadFail(code, json.toString());
                        }
                    }
                });
    }
}
