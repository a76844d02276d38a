package com.alritra.framework.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alritra.main.FrameworkHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 本地通知：用 AlarmManager 定时（秒），到时弹出通知，点击时把通知的信息回调给游戏。
 * 一条通知的 uuid 由标题和内容决定（UUID.nameUUIDFromBytes(title + "\n" + msg)），所以同样的
 * 通知再次设置会替换原来的。
 */
public class TYNotificationManager {
	static final String ACTION_FIRE = "com.alritra.framework.notification.FIRE";
	static final String ACTION_CLICK = "com.alritra.framework.notification.CLICK";
	private static final String PREFS = "local_notifications";
	private static final String CHANNEL = "local";

	private static final TYNotificationManager instance_ = new TYNotificationManager();

	private Context context_ = null;

	private TYNotificationManager() {
	}

	public static TYNotificationManager getInstance() {
		return instance_;
	}

	public void setContext(Context context) {
		// Keeps the application context, so no activity is held past its life.
		context_ = context.getApplicationContext();
	}

	public void pushLocalNotification(String msg, String title, double time) {
		schedule(msg, title, time, 0);
	}

	public void pushLocalNotificationsAtRegularTime(String msg, String title, double begintime, double intervaltime) {
		schedule(msg, title, begintime, intervaltime);
	}

	public void resetLocalNotification(String msg, String title, double time) {
		// The same msg and title give the same uuid, so the old alarm is cancelled before the new
		// one is set.
		cancelLocalNotification(uuidOf(msg, title));
		pushLocalNotification(msg, title, time);
	}

	public void cancelLocalNotification(String uuid) {
		// PendingIntent matching ignores extras, so null msg and title still find the alarm set
		// with them.
		alarms().cancel(pending(context_, ACTION_FIRE, uuid, null, null));
		((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(uuid.hashCode());
		// Copied before editing, because the set returned by getStringSet must not be modified.
		Set<String> uuids = new HashSet<String>(prefs().getStringSet("uuids", new HashSet<String>()));
		uuids.remove(uuid);
		prefs().edit().putStringSet("uuids", uuids).apply();
	}

	public void cancelAllLocalNotifications() {
		// Iterates over a copy because cancelLocalNotification rewrites the stored set.
		for (String uuid : new HashSet<String>(prefs().getStringSet("uuids", new HashSet<String>()))) {
			cancelLocalNotification(uuid);
		}
	}

	static String uuidOf(String msg, String title) {
		// For example, title "Hi" and msg "Bye" hash "Hi\nBye"; a name UUID is MD5-based and the
		// same on every run.
		return UUID.nameUUIDFromBytes((title + "\n" + msg).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * The first alarm comes after delay seconds; a positive interval repeats it every interval
	 * seconds.
	 */
	private void schedule(String msg, String title, double delay, double interval) {
		String uuid = uuidOf(msg, title);
		// For example, a delay of 1.5 gives now + 1500 ms, and anything below a millisecond is
		// dropped.
		long at = System.currentTimeMillis() + (long) (delay * 1000);
		PendingIntent fire = pending(context_, ACTION_FIRE, uuid, msg, title);
		// A zero or negative interval gives a single alarm.
		if (interval > 0) {
			// An interval of 3600 repeats hourly; Android may deliver repeating alarms inexactly.
			alarms().setRepeating(AlarmManager.RTC_WAKEUP, at, (long) (interval * 1000), fire);
		} else {
			alarms().set(AlarmManager.RTC_WAKEUP, at, fire);
		}
		// Copied before editing, because the set returned by getStringSet must not be modified.
		Set<String> uuids = new HashSet<String>(prefs().getStringSet("uuids", new HashSet<String>()));
		uuids.add(uuid);
		prefs().edit().putStringSet("uuids", uuids).apply();
	}

	private AlarmManager alarms() {
		return (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);
	}

	private SharedPreferences prefs() {
		return context_.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static PendingIntent pending(Context context, String action, String uuid, String msg, String title) {
		Intent intent = new Intent(context, Receiver.class).setAction(action)
				.putExtra("uuid", uuid).putExtra("msg", msg).putExtra("title", title);
		// FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent, and newer Android
		// requires a mutability flag.
		return PendingIntent.getBroadcast(context, uuid.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The alarm shows the notification; a click on it reaches the game as
	 * {"uuid","title","msg"} and brings the game to the front.
	 */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String uuid = intent.getStringExtra("uuid");
			String msg = intent.getStringExtra("msg");
			String title = intent.getStringExtra("title");
			// One receiver handles both the alarm and the click, and the action tells them apart.
			if (ACTION_FIRE.equals(intent.getAction())) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Channels exist from Android 8, and creating the same channel again each time
					// is allowed.
					manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
					builder = new Notification.Builder(context, CHANNEL);
				} else {
					builder = new Notification.Builder(context);
				}
				builder.setSmallIcon(context.getApplicationInfo().icon)
						.setContentTitle(title)
						.setContentText(msg)
						.setAutoCancel(true)
						.setContentIntent(pending(context, ACTION_CLICK, uuid, msg, title));
				// Posted under the same id that cancelLocalNotification uses.
				manager.notify(uuid.hashCode(), builder.build());
			} else if (ACTION_CLICK.equals(intent.getAction())) {
				try {
					JSONObject info = new JSONObject();
					info.put("uuid", uuid);
					info.put("title", title);
					info.put("msg", msg);
					FrameworkHelper.onHandleLocalNotification(info.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null when the package has no launcher activity; then only the game callback
				// runs.
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				if (launch != null) {
					// NEW_TASK is required to start an activity from a receiver's context.
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(launch);
				}
			}
		}
	}
}
