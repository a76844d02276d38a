/*
 * Handles taps on SDK notifications. It rebuilds a PushMessage from intent extras and then checks
 * whether the app's task is in front. If it is, the message goes to TYPushManager in-process.
 * Otherwise the target package's launch activity is started with the message as extras. Static
 * helpers keep a single message in the "push" SharedPreferences file, so it can be saved and read
 * back later and then cleared. The delete action is accepted but does nothing.
 */
package com.alritra.gamesdk.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

public class TyNotifyReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts without an action are ignored, since the branch below depends on it.
    if(context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }

    String action = intent.getAction();
    // The "msg" extra only acts as a marker, and the message fields come from the other extras.
    if(intent.hasExtra("msg")) {
      PushMessage message = new PushMessage();
      message.payload = intent.getStringExtra("payload");
      message.typushid = intent.getStringExtra("typushid");
      message.alert = intent.getStringExtra("alert");
      message.content = intent.getStringExtra("content");
      message.packageName = intent.getStringExtra("packageName");
      // For click actions this intent-supplied state is replaced at once by the live app state.
      message.state = intent.getIntExtra("state", 0);
      if(action.equals("android.intent.action.alritra.notify.click")) {
        //update state
        message.state = getAppState(context);
        // getAppState only returns 0, 2 or 3, so a foreground app (0) handles the message directly
        // and every other state launches the app.
        switch (message.state) {
          case 0:
            TYPushManager.getInstance().onReceivePushMsg(message);
            break;
          case 1:
          case 2:
            startApp(context, message);
            break;
          case 3:
            startApp(context, message);
            break;
        }
      } else if(action.equals("android.intent.action.alritra.notify.delete")) {
      }

    }
  }

  /**
   * Quietly does nothing when the package named in the message is not installed or has no launcher
   * activity.
   */
  private void startApp(Context context, PushMessage message) {

    if(context == null) {
      return;
    }
    PackageManager packageManager = context.getPackageManager();
    PackageInfo mainInfo;
    try {
      mainInfo = packageManager.getPackageInfo(message.packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return;
    }
    Intent mainIntent = packageManager.getLaunchIntentForPackage(mainInfo.applicationInfo.packageName);
    if (mainIntent == null) {
      return;
    }
    // SINGLE_TOP combined with BROUGHT_TO_FRONT lets a running launcher activity take the extras
    // instead of starting a fresh copy.
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_RECEIVER_FOREGROUND |
        Intent.FLAG_ACTIVITY_SINGLE_TOP);

    // pass parameter to main activity
    mainIntent.putExtra("alert", message.alert);
    mainIntent.putExtra("typushid", message.typushid);
    mainIntent.putExtra("payload", message.payload);
    mainIntent.putExtra("state", message.state);
    mainIntent.putExtra("pushData", message.extra);
    context.startActivity(mainIntent);
  }

  /**
   * Only one message is kept, and each call overwrites the previous one. Package name and extra
   * are not stored, and apply writes to disk asynchronously.
   */
  public static void persistPushMsg(Context context, PushMessage message) {
    if(context == null) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("alert", message.alert);
    editor.putString("typushid", message.typushid);
    editor.putString("payload", message.payload);
    editor.putInt("state", message.state);
    editor.apply();
    SDKLog.i("persistPushMsg" + message.alert);
  }

  /**
   * With a non-null context this always returns a message, even if nothing was saved, with "" for
   * text fields and state 3.
   */
  public static PushMessage getPersistedMsg(Context context) {
    if(context == null) {
      return null;
    }

    PushMessage message = new PushMessage();
    SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
    message.alert = preferences.getString("alert", "");
    message.typushid = preferences.getString("typushid", "");
    message.payload = preferences.getString("payload", "");
    message.state = preferences.getInt("state", 3);
    SDKLog.i("getPersistedMsg" + message.alert);
    return message;
  }

  /**
   * clear empties the whole "push" preferences file, not just the four keys written by
   * persistPushMsg.
   */
  public static void removePersistedMsg(Context context) {
    if(context == null) {
      return;
    }

    SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.clear();
    editor.apply();
    SDKLog.i("removePersistedMsg");
  }

  /**
   * 判断app当前的状态，分别为  在前台(0)、在后台(2) 不在运行(3)
   */
  private int getAppState(Context context) {
    // A null context is treated as "not running".
    if(context == null)
      return 3;
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // The system lists at most 99 tasks, with the most recent first.
    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(99);
    int size = runningTaskInfoList.size();
    for(int i = 0; i < size; i++) {
      String pkgName = runningTaskInfoList.get(i).topActivity.getPackageName();
      if(!TextUtils.isEmpty(pkgName) && pkgName.equals(context.getPackageName())) {

        // A match at index 0 means the app is frontmost and returns 0. A match at index 2, for
        // example, means it is running behind another task and returns 2.
        if(i == 0) {
          return 0;
        } else {
          return 2;
        }

      }
    }
    // Reached when none of the listed tasks has this app's package as its top activity.
    return 3;
  }
}
