/*
 * Handles push for the SDK. init builds the push network service from the SDK's Retrofit instance.
 * Tokens are sent to the server through TokenSubmit and stored per channel. An incoming message
 * goes straight to the registered observer; if no observer is set yet, TyNotifyReceiver persists
 * it, and setObserver later replays and removes it. checkNeedStartWork compares the stored app
 * version with the current one so push work runs once after each install or upgrade.
 */
package com.alritra.gamesdk.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.notify.TokenSubmit;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that holds the push observer and the push network service, and keeps push tokens and
 * the last seen app version in the "com.alritra.sdk" preferences file.
 */
public class TYPushManager {

    public static final String NOTIFICATION_ACTION_CLICK = "android.intent.action.alritra.notify.click";
    public static final String NOTIFICATION_ACTION_DELETE = "android.intent.action.alritra.notify.delete";
    private static TYPushManager instance = null;
    private static String PUSH_CONF_FILE="com.alritra.sdk";

    private TYPushObserver observer = null;

    private TYPushManager() {
    }

    /**
     * Created lazily on the first call and reused for every later call.
     */
    public static TYPushManager getInstance() {

        if (instance == null)
            instance = new TYPushManager();
        return instance;
    }

    /**
     * The calls in this class pass the message alert as the first argument (tag), followed by the
     * push id, the payload and the state.
     */
    public interface TYPushObserver {
        void onReceivePushMsg(String tag, String typushid, String payload, int state);
    }


    private PushNetService pushNetService = null;


    /**
     * Must run before getPushNetService is used, or that getter returns null. refreshApi calls it
     * again to rebuild the service from a new Retrofit instance.
     */
    public void init() {
        pushNetService = SDKWrapper.getInstance().getRetrofit(true).create(PushNetService.class);
    }

    public void refreshApi() {
        init();
    }

    /**
     * Starts nothing itself: it publishes a "PUSH_START" event with the application context, and
     * subscribers to that event do the work.
     */
    public void startPush(Context context) {
        EventBus.publish("PUSH_START", context.getApplicationContext());
    }

    /**
     * An empty id only logs and sends nothing. Exceptions from LogManager are logged and not
     * rethrown, so feedback never fails the caller.
     */
    public void feedback(String typushId, String action) {
        if (!TextUtils.isEmpty(typushId)) {
            try {
                SDKLog.i("log feed back action:[" + action + "]\ttypushid:[" + typushId + "]");
                LogManager.getInstance().feedBack(action, typushId);
            } catch (Exception e) {
                SDKLog.e("feedback ERROR" + e.getLocalizedMessage(), e);
            }
        } else {
            SDKLog.i("typushid is empty");
        }
    }

    /**
     * The id only decides whether to report; it is not part of the report, which carries only
     * moreJson's text. moreJson must be non-null, and unlike feedback there is no catch, so
     * exceptions reach the caller.
     */
    public void feedbackJson(String typushId, String action, JSONObject moreJson) {
        if (!TextUtils.isEmpty(typushId)) {
            LogManager.getInstance().reportJsonString(action, moreJson.toString());
        } else {
            SDKLog.i("typushid is empty");
        }
    }

    /**
     * Returns true once per app version. For example, with "1.0" stored and current version "1.1",
     * it stores "1.1" and returns true, and the next call returns false. With nothing stored, a
     * non-empty version differs from the default, so the call returns true.
     */
    public static boolean checkNeedStartWork(Context context) {
        SharedPreferences p = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        String version = AlriTraUtil.getVersion(context);
        // Calling equals on the current version means AlriTraUtil.getVersion must not return null
        // here.
        if (version.equals(p.getString("push.appver", ""))) {
            return false;
        }

        SharedPreferences.Editor ed = p.edit();
        ed.putString("push.appver", version);
        // apply writes asynchronously, but the in-memory preferences update at once, so an
        // immediate second call already sees the new version.
        ed.apply();
        return true;
    }


    /**
     * The token is submitted to the server first, then stored under "push.token." plus the
     * channel; for channel "a" the key is "push.token.a". A new token overwrites the old one for
     * the same channel. The two overloads differ only in the extra data passed to TokenSubmit.
     */
    public void savePushToken(Context context, String token, String channel, String pushFlag) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE).edit();
        SDKLog.i(channel + " token is :" + token);
        new TokenSubmit().tryToFeedToken(token,channel,pushFlag);
        ed.putString(new StringBuilder("push.token.").append(channel).toString(), token);
        ed.apply();

    }
    public void savePushToken(Context context, String token, String pushType, HashMap<String,String> tokenExtraMap){
        SharedPreferences.Editor ed = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE).edit();
        SDKLog.i(pushType + " token is :" + token);
        new TokenSubmit().tryToFeedToken(token,pushType,tokenExtraMap);
        ed.putString(new StringBuilder("push.token.").append(pushType).toString(), token);
        ed.apply();
    }


    /**
     * pushType must match the channel or pushType given to savePushToken for the keys to agree. An
     * unknown type returns "".
     */
    public String getPushToken(Context context, String pushType) {
        SharedPreferences p = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        String tokenKey = new StringBuilder("push.token.").append(pushType).toString();
        return p.getString(tokenKey, "");
    }


    public PushNetService getPushNetService() {
        return pushNetService;
    }

    public TYPushObserver getObserver() {
        return this.observer;
    }

    /**
     * A persisted message is replayed only when both the observer and the payload are non-empty.
     * It is then removed so it is not delivered twice. Passing null just clears the observer and
     * leaves any persisted message in place.
     */
    public void setObserver(TYPushObserver observer) {
        this.observer = observer;
        //如果注册了观察者，但是之前没有告诉cp，需要在这里通知cp
        PushMessage persistedMsg = TyNotifyReceiver.getPersistedMsg(SDKWrapper.getInstance().getContext());
        if (observer != null && persistedMsg != null && !TextUtils.isEmpty(persistedMsg.payload)) {
            observer.onReceivePushMsg(persistedMsg.alert, persistedMsg.typushid, persistedMsg.payload, persistedMsg.state);
            SDKLog.e("SDK PUSH CALLBACK at setObserver \nalert="+persistedMsg.alert+"\ntypushid="+persistedMsg.typushid+"\npayload="+persistedMsg.payload+"\nstate="+persistedMsg.state);
            TyNotifyReceiver.removePersistedMsg(SDKWrapper.getInstance().getContext());
        }
    }


    /**
     * With an observer set, the message is delivered at once and any persisted message is removed.
     * Without one, the message is persisted so that setObserver can deliver it later.
     */
    public void onReceivePushMsg(PushMessage pushMessage) {
        if (observer != null) {
            observer.onReceivePushMsg(pushMessage.alert, pushMessage.typushid, pushMessage.payload, pushMessage.state);
            SDKLog.e("SDK PUSH CALLBACK at onReceivePushMsg \nalert="+pushMessage.alert+"\ntypushid="+pushMessage.typushid+"\npayload="+pushMessage.payload+"\nstate="+pushMessage.state);
            TyNotifyReceiver.removePersistedMsg(SDKWrapper.getInstance().getContext());
        } else {
            //persist pushMsg,and wait for cp register observer.
            TyNotifyReceiver.persistPushMsg(SDKWrapper.getInstance().getContext(),pushMessage);
        }
    }

    private int getAppState(Context context) {
        //0: app task on top, 2: app task present but not on top, 3: app task not found
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or task list counts as no tasks and gives 3. Up to 99 tasks
        // are examined, front task first.
        List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(99) : null;
        int count = tasks != null ? tasks.size() : 0;
        for (int i = 0; i < count; ++i) {
            ComponentName taskTopActivity = tasks.get(i).topActivity;
            String pkg = taskTopActivity.getPackageName();
            // The first task whose top activity belongs to this package decides the result: index
            // 0 means the front task.
            if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName)) {
                if (i == 0) {
                    return 0;
                }
                return 2;
            }
        }
        return 3;
    }

    public static void initPushService(Application application){
    }
}
