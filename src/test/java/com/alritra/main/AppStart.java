package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alritra.libs.sdk.SDKManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

import standin.AntiAddictionServer;
import standin.StandInServer;

/**
 * The start (README): the stand-in servers, then the app as Android starts it (AppContext, the
 * launcher intent to EnterActivity, which goes on to GameActivity), then the Unity script's part: each
 * line of the command file (-Dcommands, "-" for standard input) is a JSON command handed to
 * SDKManager.callSDKFunction on the main thread, and every message back to Unity is printed as
 * "[Unity] ...", with the app's log. Two more kinds of line: "wait <ms>" lets the app run that long,
 * "png <file>" writes the screen on top as a PNG. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final long QUIET_MS = 1500;

	private Activity top;
	private int printed;

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		StandInServer.start();
		AntiAddictionServer.start();

		Application app = RuntimeEnvironment.getApplication();
		if (!Boolean.getBoolean("deny")) {
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		top = Robolectric.buildActivity(EnterActivity.class, launch).setup().get();
		Intent next;
		long until = System.currentTimeMillis() + 10000;
		while ((next = shadowOf(top).getNextStartedActivity()) == null && System.currentTimeMillis() < until) {
			if (shadowOf(top).getLastRequestedPermission() != null) {
				// permissions denied: answer the request as the user would, refusing
				int requestCode = shadowOf(top).getLastRequestedPermission().requestCode;
				String[] permissions = shadowOf(top).getLastRequestedPermission().requestedPermissions;
				top.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
			}
			settle(100);
		}
		top = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		settle(QUIET_MS);

		String commands = System.getProperty("commands", "-");
		try (BufferedReader in = new BufferedReader("-".equals(commands)
				? new InputStreamReader(System.in) : new FileReader(commands))) {
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				if (line.startsWith("wait ")) {
					settle(Long.parseLong(line.substring(5).trim()));
				} else if (line.startsWith("png ")) {
					writePng(line.substring(4).trim());
				} else {
					SDKManager.callSDKFunction(line);
					settle(QUIET_MS);
				}
			}
		}
	}

	/** Runs the main looper until no message has reached Unity for the given time. */
	private void settle(long quietMs) throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < quietMs) {
			shadowOf(Looper.getMainLooper()).idle();
			if (printed < UnityPlayer.MESSAGES.size()) {
				printed = UnityPlayer.MESSAGES.size();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	private void writePng(String file) throws Exception {
		View screen = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] " + file);
	}
}
