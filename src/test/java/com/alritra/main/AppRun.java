package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alritra.libs.sdk.SDKManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.AntiAddictionServer;
import standin.StandInServer;

/**
 * The app as Android starts it, with the stand-in servers, and the Unity script's side of the bridge:
 * used by the start (AppStart) and by the shell's tests.
 */
public class AppRun {
	/** The main looper's clock goes on with the real one, a tick at a time, so delayed tasks run too. */
	private static final Duration TICK = Duration.ofMillis(10);
	/**
	 * The size of UnityPlayer.MESSAGES when the last command went out. answer only reads messages
	 * from this index on.
	 */
	private static int seen;

	/**
	 * The launcher intent (with the given extras) to EnterActivity, which goes on to GameActivity;
	 * with the permissions denied, the request is answered as the user refusing.
	 */
	public static ActivityController<GameActivity> start(boolean grant, Intent extras) throws Exception {
		StandInServer.start();
		AntiAddictionServer.start();
		// Messages from an earlier start in the same JVM never count as answers.
		seen = UnityPlayer.MESSAGES.size();
		Application app = RuntimeEnvironment.getApplication();
		if (grant) {
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) {
			launch.putExtras(extras);
		}
		Activity enter = Robolectric.buildActivity(EnterActivity.class, launch).setup().get();
		Intent next;
		long until = System.currentTimeMillis() + 10000;
		// Loops until EnterActivity starts its next screen, answering any permission request on
		// each pass. Gives up after 10 s.
		while ((next = shadowOf(enter).getNextStartedActivity()) == null && System.currentTimeMillis() < until) {
			if (shadowOf(enter).getLastRequestedPermission() != null) {
				String[] permissions = shadowOf(enter).getLastRequestedPermission().requestedPermissions;
				enter.onRequestPermissionsResult(shadowOf(enter).getLastRequestedPermission().requestCode,
						permissions, new int[permissions.length]);
			}
			settle(50);
		}
		if (next == null) {
			throw new AssertionError("EnterActivity did not go on to the game");
		}
		// setup() takes GameActivity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(GameActivity.class, next).setup();
	}

	/** Runs the main looper until no message has reached Unity for the given time. */
	public static void settle(long quietMs) throws InterruptedException {
		int count = UnityPlayer.MESSAGES.size();
		long quietSince = System.currentTimeMillis();
		// quietSince moves on with every new message, so a steady stream of messages keeps this
		// loop running.
		while (System.currentTimeMillis() - quietSince < quietMs) {
			shadowOf(Looper.getMainLooper()).idleFor(TICK);
			if (count < UnityPlayer.MESSAGES.size()) {
				count = UnityPlayer.MESSAGES.size();
				quietSince = System.currentTimeMillis();
			}
			// The real sleep lets other threads make progress between ticks. idleFor moves the
			// looper clock by the same 10 ms.
			Thread.sleep(TICK.toMillis());
		}
	}

	/** Hands a command to the bridge as the Unity script does, then waits for the answer named cmd. */
	public static JSONObject send(String command, String cmd) throws Exception {
		seen = UnityPlayer.MESSAGES.size();
		SDKManager.callSDKFunction(command);
		return answer(cmd);
	}

	/** The first message named cmd that reached Unity since the last command, waiting up to 15 s. */
	public static JSONObject answer(String cmd) throws Exception {
		long until = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idleFor(TICK);
			synchronized (UnityPlayer.MESSAGES) {
				// The first match since seen wins, so an older answer with the same name comes
				// back before a newer one.
				for (String message : UnityPlayer.MESSAGES.subList(seen, UnityPlayer.MESSAGES.size())) {
					JSONObject json = new JSONObject(message);
					// optString gives "" when cmd is missing, so such a message never matches a
					// non-empty name.
					if (cmd.equals(json.optString("cmd"))) {
						return json;
					}
				}
			}
			Thread.sleep(TICK.toMillis());
		}
		throw new AssertionError("no " + cmd + " reached Unity; it got " + UnityPlayer.MESSAGES.subList(seen, UnityPlayer.MESSAGES.size()));
	}
}
