/*
 * Static bridge between the Unity game script and Android: the script calls these public static
 * methods to reach SDK, file, notification, vibration, package, clipboard and display services,
 * and results go back as JSON strings through answerHook and onSDKCallJSFunction to the Unity
 * object Framework4Unity. All state is static. setContext must store the game activity first, and
 * init then hands that context to the helper singletons and the SDK layer and caches the
 * ActivityManager. Many methods cast the stored context to UnityPlayerActivity or GameActivity,
 * and work that touches UI objects is posted with runOnUiThread. Three getters block their calling
 * thread until a runnable posted to the UI thread fills a static field and notifies them.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alritra.framework.util.Alert;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SendSMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.TYNotificationManager;
import com.alritra.framework.util.Validator;
import com.alritra.libs.sdk.JsonWrapper;
import com.alritra.libs.sdk.SDKDelegate;
import com.alritra.libs.sdk.SDKManager;
import com.alritra.libs.sdk.SDKResponseCallback;
import com.alritra.libs.statistic.UMengStatistic;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint checks are silenced for the whole class; the two FileProvider paths still test
 * Build.VERSION.SDK_INT themselves before using the API-24 behaviour.
 */
@SuppressLint("NewApi")
public class FrameworkHelper {

    /**
     * Set only by enableFrameworkLoaded, and nothing in this class clears it, so once true it
     * stays true for the life of the process.
     */
    private static boolean isFrameworkLoaded_ = false;
    /**
     * The activity passed to setContext. Most methods dereference or cast it without a null check,
     * so setContext must run before any other call.
     */
    private static Context context_;
    /**
     * A plain flag kept by setIsGameForeGround; it is separate from activeTime_, which
     * isForeGround reads instead.
     */
    private static boolean isGameForeGround_ = true;
    private static String TAG = FrameworkHelper.class.getSimpleName();
    /**
     * Launch scheme Uri kept until getDataFromSchemeUrl reports it; null means none was stored.
     */
    private static Uri uri_;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis when the app was marked started, or 0
     * when stopped.
     */
    private static long activeTime_;
    private static String appBootParams_;

    /**
     * Cached by init and read only by getCurrentProcessMemory, which therefore needs init to have
     * run.
     */
    private static ActivityManager mActivityManager;

    /**
     * Must receive the game activity: later calls cast it to UnityPlayerActivity or GameActivity
     * and throw ClassCastException for any other Context.
     */
    public static void setContext(Context ctx) {
        context_ = ctx;
    }

    /**
     * Hands context_ to each helper singleton, so setContext must come first. SystemInfo gets its
     * context before gatherInfo reads the device, and SDKDelegate and SDKResponseCallback are set
     * up before SDKManager.init and initSdk, which takes its server URL from a string resource.
     */
    public static void init() {
        // 初始化统计工具包信息
        UMengStatistic.init(context_);
        FileManager.getInstance().setContext(context_);
        SendSMS.getInstance().setContext(context_);
        Alert.getInstance().setContext(context_);

        SystemInfo.getInstance().setContext(context_);
        SystemInfo.getInstance().gatherInfo();
        TYNotificationManager.getInstance().setContext(context_);

        SDKDelegate.init(context_);
        SDKResponseCallback.init(context_);

        //标记进入前台
        FrameworkHelper.setIsGameForeGround(true);
        SDKManager.init();
        SDKDelegate.initSdk(context_.getString(IR.string.ty_server_url), 1);

        mActivityManager = (ActivityManager) context_.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static boolean isFrameworkLoaded() {
        return isFrameworkLoaded_;
    }

    /**
     * The extra log call runs only while AppContext.isLebian is set; the loaded flag is set either
     * way.
     */
    public static void enableFrameworkLoaded() {
        isFrameworkLoaded_ = true;

        if (AppContext.isLebian) {
            AppContext.getInstance().doLebianLog("100002");
        }
    }

    public static boolean getIsGameForeGround() {
        return isGameForeGround_;
    }

    /**
     * Returns the value just stored, so callers can set and test in one expression.
     */
    public static boolean setIsGameForeGround(boolean value) {
        isGameForeGround_ = value;
        return isGameForeGround_;
    }

    public static boolean canSendSMS() {
        return SendSMS.getInstance().canSendSMS();
    }

    /**
     * [参数1]短信内容
     * [参数2]收信人电话号码
     */
    public static void sendSMS(final String msBody, final String recipients) {
        ((UnityPlayerActivity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread; context_ must be a UnityPlayerActivity for the cast
                // above to succeed.
                SendSMS.getInstance().sendSMS(msBody, recipients);
            }
        });
    }

    public static void showAlert(final String title, final String message, final String cancelButtonTitle,
                                 final String otherButtonTitle0, final String otherButtonTitle1) {
        // The dialog is built on the UI thread, so the call is posted there; the five strings pass
        // to Alert unchanged.
        UnityPlayerActivity activity = (UnityPlayerActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.getInstance().showAlert(title, message, cancelButtonTitle, otherButtonTitle0, otherButtonTitle1);
            }
        });
    }

    /**
     * This and the next file methods delegate straight to the FileManager singleton, which init
     * gave the context.
     */
    public static String readFromResource(String fileName) {
        return FileManager.getInstance().readFileFromAssets(fileName);
    }

    public static String getWritablePath(boolean isSDCard) {
        return FileManager.getInstance().getWritablePath(isSDCard);
    }

    public static double getAvailableCapacity(boolean isSdCard) {
        return FileManager.getInstance().getAvailableCapacity(isSdCard);
    }

    public static boolean createDir(String path) {
        return FileManager.getInstance().createDir(path);
    }

    public static boolean createFile(String path) {
        return FileManager.getInstance().createFile(path);
    }

    public static boolean deleteFile(String path) {
        return FileManager.getInstance().deleteFile(path);
    }

    public static String[] listSubFiles(String path) {
        return FileManager.getInstance().listSubFiles(path);
    }

    /**
     * Installs a downloaded APK through the system installer. If the archive is this app's own
     * package and its MD5 matches the installed copy, the download is deleted instead and nothing
     * is shown.
     */
    public static void installAPK(String filePath) {
        PackageManager pm = context_.getPackageManager();
        // null when the file can't be parsed as an APK; the method then returns without
        // installing.
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return;
        }

        String apkPackageName = info.packageName;
        int apkVerCode = info.versionCode;
        Log.d(TAG, "apk install package name: " + apkPackageName);
        Log.d(TAG, "apk install version code: " + apkVerCode);

        String packageName = context_.getPackageName();

        try {
            //如果是主包，先比较新包与已安装包的md5
            //如果相同则删除新包，不安装
            if (apkPackageName.equals(packageName)) {
                ApplicationInfo appInfo = context_.getPackageManager().getApplicationInfo(packageName, 0);
                String oldApkPath = appInfo.sourceDir;
                Log.d(TAG, "old apk path: " + oldApkPath);
                String oldApkMd5 = FileManager.getInstance().getFileMD5(new File(oldApkPath));
                String newApkMd5 = FileManager.getInstance().getFileMD5(new File(filePath));
                // isValidString keeps an empty digest of the new file from counting as a match;
                // equalsIgnoreCase lets upper- and lower-case hex digests compare equal.
                if (Validator.isValidString(newApkMd5) && oldApkMd5.equalsIgnoreCase(newApkMd5)) {
                    Log.d(TAG, "old apk's md5 is equal with new apk's md5, del new apk file...");
                    FileManager.getInstance().deleteFile(filePath);
                    return;
                }
            }

            Log.d(TAG, "install new apk....");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI can't leave the app, so the file goes through the FileProvider,
            // as in installMJApk.
            Uri fileUri = Uri.fromFile(new File(filePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context_, "com.calnoZa.qmmj.fileprovider", new File(filePath));
                // Without this read grant the installer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // No NEW_TASK flag is added here, so this relies on context_ being an activity.
            context_.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is patched in Java: after checking that the patch path is non-empty, the file exists
     * and the md5 is non-empty, it passes the installed APK path, patch path and md5 to the game
     * script through the onPatchAndInstallAPK hook. Any failed check logs an error and returns
     * with no answer.
     */
    public static void patchAndInstallAPK(String patchFile, String md5) {
        Log.d(TAG, "patch file: " + patchFile);
        Log.d(TAG, "merge apk md5: " + md5);
        //检查增量包文件是否存在
        if (!Validator.isValidString(patchFile)) {
            Log.e(TAG, "patch file is empty!!!");
            return;
        }

        File file = new File(patchFile);
        if (!file.exists()) {
            Log.e(TAG, "patch file not exist!!!");
            return;
        }

        //检查md5值
        if (!Validator.isValidString(md5)) {
            Log.e(TAG, "md5 is empty!!!");
            return;
        }

        String pkgName = context_.getPackageName();
        try {
            //获取已安装apk的路径
            ApplicationInfo appInfo = context_.getPackageManager().getApplicationInfo(pkgName, 0);

            // sourceDir is the path of the installed base APK, the file the patch applies to.
            String apkPath = appInfo.sourceDir;
            Log.d(TAG, "oldApkPath: " + apkPath);

            onPatchAndInstallAPK(apkPath, patchFile, md5);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String gatherStaticSysInfo() {
        return SystemInfo.getInstance().getAllStaticInfo();
    }

    public static String gatherRealTimeSysInfo() {
        return SystemInfo.getInstance().getRealTimeDynamicInfo();
    }

    /**
     * @param pattern [参数1]以空格分隔的振动时长序列
     * @param repeat [参数2]重复起始下标，-1表示不重复
     */
    public static void vibrate(String pattern, int repeat) {
        // "0 300 200 300" gives [0, 300, 200, 300]: wait 0 ms, buzz 300, pause 200, buzz 300. A
        // non-numeric or empty token, such as one from a doubled space, throws
        // NumberFormatException out of this method before the vibrator is touched.
        String[] arrPattern = pattern.split(" ");
        long[] durations = new long[arrPattern.length];
        for (int i = 0, p = arrPattern.length; i < p; i++) {
            durations[i] = Long.parseLong(arrPattern[i]);
        }

        Vibrator v = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
        // repeat is the index in the pattern at which repeating starts; -1 plays it once.
        v.vibrate(durations, repeat);
    }

    public static void cancelVibrate() {
        Vibrator v = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
        v.cancel();
    }

    /**
     * Hands the address to whatever handles ACTION_VIEW for it, typically a browser. NEW_TASK lets
     * the start work from any Context, and a failure such as no matching handler is logged and
     * swallowed.
     */
    public static void downLoadAppByBrowser(String downAddress) {
        if (!Validator.isValidString(downAddress)) {
            return;
        }

        try {
            Log.d("FrameworkHelper", "DownApp " + downAddress);
            Intent down = new Intent();
            down.setAction(Intent.ACTION_VIEW);
            down.setData(Uri.parse(downAddress));
            down.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context_.startActivity(down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void changeViewMode(final int viewMode) {
        // Final so the posted runnable can capture it; the mode change runs on the UI thread.
        final GameActivity activity = (GameActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.changeViewMode(viewMode);
            }
        });
    }

    public static void onChangeViewMode(int viewMode) {
        // onChangeViewMode(2) sends {"cmd":"onChangeViewMode","viewMode":2} to the game script.
        answerHook("onChangeViewMode", "viewMode", viewMode);
    }

    public static void pickAndResavePhoto(String address) {
        GameActivity activity = (GameActivity) context_;
        // Runs on the caller's thread, unlike changeViewMode, which posts to the UI thread.
        activity.pickAndResavePhoto(address);
    }

    public static void onFinishPickResave(boolean success, String address) {
        // With success false and a null address the reply is
        // {"cmd":"onFinishPickResave","success":false}, since a null value leaves its key out.
        answerHook("onFinishPickResave", "success", success, "address", address);
    }

    public static void openCamera(String address) {
        GameActivity activity = (GameActivity) context_;
        activity.openCamera(address);
    }

    public static void onFinishOpenCamera(boolean success, String address) {
        answerHook("onFinishOpenCamera", "success", success, "address", address);
    }

    public static void callSDKFunction(final String data) {
        UnityPlayerActivity activity = (UnityPlayerActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data string goes to SDKManager unchanged, on the UI thread.
                SDKManager.callSDKFunction(data);
            }
        });
    }

    public static String callNicaiEncode(String cmds) {
        // Runs on the caller's thread and returns SDKManager's result directly.
        return SDKManager.callNicaiEncode(cmds);
    }

    /**
     * Only the first clip item is read. When there is no clip, or that item has no text, no reply
     * is sent, so the script gets silence rather than an empty string.
     */
    public static void getDataFromClipboard() {
        UnityPlayerActivity activity = (UnityPlayerActivity) context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager mClipboard = (ClipboardManager) context_.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = mClipboard.getPrimaryClip();
                if (data != null) {
                    CharSequence text = data.getItemAt(0).getText();
                    if (text != null) {
                        String content = text.toString();
                        //回调剪贴板内容
                        onFinishGetDataFromClipboard(content);
                    }
                }
            }
        });


    }

    public static void onFinishGetDataFromClipboard(final String data) {
        answerHook("onFinishGetDataFromClipboard", "data", data);
    }

    public static void setSchemeData(Uri data) {
        // Replaces any earlier Uri; getDataFromSchemeUrl reads it later.
        uri_ = data;
    }

    public static void setBootParams(String data) {
        appBootParams_ = data;
    }

    /**
     * Answers with the stored Uri as a string, or with an empty string when none was stored, so
     * the script receives a reply in both cases.
     */
    public static void getDataFromSchemeUrl(String needAppType, String buildInAppId) {
        //回调url参数
        if (uri_ != null) {
            onFinishGetDataFromScheme(uri_.toString());
        } else {
            onFinishGetDataFromScheme("");
        }
    }

    public static void onFinishGetDataFromScheme(String strData) {
        answerHook("onFinishGetDataFromScheme", "strData", strData);
    }

    public static void onSetSchemeInfoByKey(final String key, final String value) {
        answerHook("onSetSchemeInfoByKey", "key", key, "value", value);
    }

    public static void setUserCustomAvatar() {
        GameActivity activity = (GameActivity) context_;
        activity.setUserCustomAvatar();
    }

    public static void postLifePic() {
        GameActivity activity = (GameActivity) context_;
        activity.postLifePic();
    }

    /**
     * getLaunchIntentForPackage returns null for a package that isn't installed or has no launcher
     * activity; any exception from startActivity is caught and logged.
     */
    public static void openThirdApp(String packageName, String schemeUrl, int appid) {
        if (context_ == null) {
            return;
        }
        if (!Validator.isValidString(packageName)) {
            return;
        }
        try {
            PackageManager packageManager = context_.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context_.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name match is case-insensitive, unlike isInstalled. The reply goes through
     * SDKResponseCallback as third_app_install_ret carrying packageName, scheme, appCode and
     * installed; a null context or an empty package name returns before any reply.
     */
    public static void thirdAppInstallOrNot(String packageName, String schemeUrl, int appid) {
        if (context_ == null) {
            return;
        }
        if (!Validator.isValidString(packageName)) {
            return;
        }

        boolean isInstalled = false;
        PackageManager packageManager = context_.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (packageName.equalsIgnoreCase(pI.packageName)) {
                isInstalled = true;
                break;
            }
        }

        try {
            JsonWrapper json = new JsonWrapper();
            json.setCmd(SDKResponseCallback.SDKResponseType.third_app_install_ret);
            json.set("packageName", packageName);
            json.set("scheme", schemeUrl);
            json.set("appCode", appid);
            json.set("installed", isInstalled);
            //回调安装检测结果
            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void hideSplashView() {
        GameActivity activity = (GameActivity) context_;
        activity.hideSplashView();
    }

    public static void onInitSystemInfo(String pretty, String id) {
        answerHook("onInitSystemInfo", "pretty", pretty, "id", id);
    }

    public static void onClickedAlertButton(final int buttonIndex) {
        answerHook("onClickedAlertButton", "buttonIndex", buttonIndex);
    }

    public static void pushLocalNotification(String msg, String title, double time) {
        TYNotificationManager.getInstance().pushLocalNotification(msg, title, time);
    }

    public static void pushLocalNotificationsAtRegularTime(String msg, String title, double begintime, double intervaltime) {
        TYNotificationManager.getInstance().pushLocalNotificationsAtRegularTime(msg, title, begintime, intervaltime);
    }

    public static void cancelLocalNotification(String uuid) {
        TYNotificationManager.getInstance().cancelLocalNotification(uuid);
    }

    public static void resetLocalNotification(String msg, String title, double time) {
        TYNotificationManager.getInstance().resetLocalNotification(msg, title, time);
    }

    public static void cancelAllLocalNotifications() {
        TYNotificationManager.getInstance().cancelAllLocalNotifications();
    }

    public static void onHandleLocalNotification(String info) {
        answerHook("onHandleLocalNotification", "info", info);
    }

    public static void onHandleRemoteNotification(String title, String text, String custom_info, int msgID) {
        answerHook("onHandleRemoteNotification", "title", title, "text", text, "custom_info", custom_info, "msgID", msgID);
    }

    /**
     * True only after more than 2000 ms of activity. Started at 10000 ms, it reports false at
     * 11500 (1500 elapsed) and true at 12001; a stopped state (0) is false at once.
     */
    public static boolean isForeGround() {
        return (context_ != null
                && activeTime_ != 0
                && (System.currentTimeMillis() - FrameworkHelper.activeTime_ > 2000));
    }

    /**
     * A zero activeTime_ means not started, and isForeGround checks for that value.
     */
    public static void setIsForeGround(boolean isStart) {
        if (isStart) {
            activeTime_ = System.currentTimeMillis();
        } else {
            activeTime_ = 0;
        }
    }

    public static void onSendSMSResult(final int status, final long exp) {
        answerHook("onSendSMSResult", "status", status, "exp", exp);
    }

    public static String getResourcesSearchPath() {
        // Both archives must be present in assets; if either is missing the script gets an empty
        // string instead of a path.
        boolean bSearchPath = FileManager.getInstance().isAssetsFileExist(context_, "libtuyoogame.so.7z");
        bSearchPath = bSearchPath && FileManager.getInstance().isAssetsFileExist(context_, "resources.7z");
        if (bSearchPath) {
            return FileManager.getInstance().getGameResourcesPath(context_);
        } else {
            return "";
        }
    }

    /**
     * Exact, case-sensitive match over every installed package; a null name scans the list and
     * returns false.
     */
    public static boolean isInstalled(String packageName) {

        boolean isInstalled = false;
        PackageManager pm = context_.getPackageManager();
        // 获取所有的安装的程序包信息
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        // 遍历每个应用程序的信息
        int length = pkgList.size();
        for (int i = 0; i < length; i++) {
            PackageInfo packageInfo = pkgList.get(i);
            if (packageName != null && packageName.equals(packageInfo.packageName)) {
                isInstalled = true;
                break;
            }

        }
        return isInstalled;
    }

    public static boolean isWXAppInstalled() {
        // Checks one fixed package name through isInstalled.
        return isInstalled("com.tencent.mm");
    }

    public static String getGameConfig() {
        JSONObject gameCfg = SystemInfo.getInstance().getGameConfigJson();
        return gameCfg.toString();
    }

    /**
     * A list ["a", "b"] becomes the string ["a","b"]; an empty list becomes [].
     */
    public static String getLoginTypes() {
        List<String> types = SDKManager.getLoginTypes();
        JSONArray arrTypes = new JSONArray();
        for (String t : types) {
            arrTypes.put(t);
        }
        return arrTypes.toString();
    }

    /**
     * Written by the UI-thread runnable in getLastLoginType and read by the caller after it wakes;
     * one field shared by every call.
     */
    private static String _lastLoginType;

    /**
     * The caller takes r's monitor before posting, and wait releases it, so the runnable's
     * synchronized (this), which locks the same object, can only notify once the caller is
     * waiting. The value crosses threads through the static field. An exception from wait is
     * printed and the field's current value is returned.
     */
    public static String getLastLoginType() {
        UnityPlayerActivity activity = (UnityPlayerActivity) context_;
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _lastLoginType = SDKManager.getLastLoginType();
                synchronized (this) {
                    notify();
                }
            }
        };
        synchronized (r) {
            activity.runOnUiThread(r);
            try {
                r.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _lastLoginType;
    }

    private static boolean _hasLocalAccount;

    /**
     * Same blocking handoff as getLastLoginType, with the answer passed through _hasLocalAccount.
     */
    public static boolean hasLocalAccount() {
        UnityPlayerActivity activity = (UnityPlayerActivity) context_;
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _hasLocalAccount = SDKManager.hasLocalAccount();
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized (r) {
            activity.runOnUiThread(r);
            try {
                r.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _hasLocalAccount;
    }

    private static String _typeName;

    /**
     * Same blocking handoff as getLastLoginType; type is final so the runnable can capture it, and
     * the answer passes through _typeName.
     */
    public static String getTypeName(final String type) {
        UnityPlayerActivity activity = (UnityPlayerActivity) context_;
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _typeName = SDKManager.getTypeName(type);
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized (r) {
            activity.runOnUiThread(r);
            try {
                r.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _typeName;
    }

    public static String getAppBootParams() {
        return appBootParams_;
    }

    public static String getMetaDataValue(String key) {
        // Needs context_ to be a GameActivity; the lookup itself is done there.
        GameActivity ga = (GameActivity) context_;
        return ga.getMetaData(key);
    }

    public static void onSDKCallJSFunction(String json) {
        // Every hook ends here: UnitySendMessage delivers the JSON string to the OnJavaMessage
        // method of the Unity GameObject named Framework4Unity.
        UnityPlayer.UnitySendMessage("Framework4Unity", "OnJavaMessage", json);
    }

    public static void onNetworkStateChanged(boolean success, boolean isWifi) {
        answerHook("onNetworkStateChanged", "success", success, "isWifi", isWifi);
    }

    public static int getDisplayWidth() {
        WindowManager wm = (WindowManager) context_.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics of the default display; the result is in pixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayHeight() {
        WindowManager wm = (WindowManager) context_.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Reads one asset into a byte array sized from available() and filled by a single read. A
     * missing asset or read error logs and returns null.
     */
    public static byte[] getFileData(String path) {
        android.util.Log.w("getFileData:", path);
        AssetManager assetManager = context_.getAssets();

        InputStream inputStream;
        try {
            inputStream = assetManager.open(path);
            int length = inputStream.available();
            byte[] data = new byte[length];
            inputStream.read(data);
            inputStream.close();

            android.util.Log.w("getFileData:", String.format("return length=%d", data.length));
            return data;
        } catch (IOException e) {
            android.util.Log.w("getFileData:", e.getMessage());
            android.util.Log.w("getFileData:", "return null");
            return null;
        }
    }

    public static boolean isBIOpen() {
        return true;
    }

    /**
     * Unlike installAPK, it makes no package or MD5 check and adds NEW_TASK and the default
     * category; the URI choice by API level is the same.
     */
    public static void installMJApk(String filename) {
        // create intent to install the APK
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        File file = new File(filename);

        GameActivity activity = (GameActivity) context_;
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, "com.calnoZa.qmmj.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }

        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(fileUri, type);
        activity.startActivity(intent);
    }

    /**
     * Malformed JSON is swallowed and gives null. For an Object-valued map Gson turns JSON numbers
     * into Double, so {"n":1} yields n = 1.0.
     */
    public static Map<String, Object> json2map(String str_json) {
        Map<String, Object> res = null;
        try {
            Gson gson = new Gson();
            res = gson.fromJson(str_json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }
        return res;
    }

    /**
     * Finds the process whose name equals the package name, reads its total private dirty memory
     * in kB and reports it in MB with two decimals: 51200 kB becomes "50.00MB". With no matching
     * process "0MB" is sent. The reply is {"cmd":"CurrentProcessMemory","memory":...}.
     */
    static public void getCurrentProcessMemory() {
        String packageName = context_.getPackageName();
        String mem = "0MB";
        List<ActivityManager.RunningAppProcessInfo> pids = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            if (info.processName.equals(packageName)) {
                int[] myMempid = new int[]{info.pid};
                Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
                int memSize = memoryInfo[0].getTotalPrivateDirty();

                mem = String.format("%.2f", memSize / 1024f) + "MB";
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "CurrentProcessMemory");
            json.put("memory", mem);
            onSDKCallJSFunction(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void onPatchAndInstallAPK(String usingApk, String patchApk, String md5) {
        // Carries the values checked in patchAndInstallAPK on to the script, which does the merge.
        answerHook("onPatchAndInstallAPK", "usingApk", usingApk, "patchApk", patchApk, "md5", md5);
    }

    static public void onMemoryWarning() {
        // With no pairs the reply is just {"cmd":"onMemoryWarning"}.
        answerHook("onMemoryWarning");
    }

    /**
     * A result hook answers the game script as {"cmd": the hook's name, its arguments by name}.
     */
    private static void answerHook(String cmd, Object... namesAndValues) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", cmd);
            // Arguments are read as name, value pairs: a trailing name with no value is dropped by
            // the i + 1 bound, and a null value leaves its name out, since JSONObject.put removes
            // the key for null.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            onSDKCallJSFunction(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
