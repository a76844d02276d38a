package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alritra.libs.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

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

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Activity top = AppRun.start(!Boolean.getBoolean("deny"), null).get();
		AppRun.settle(QUIET_MS);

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
					AppRun.settle(Long.parseLong(line.substring(5).trim()));
				} else if (line.startsWith("png ")) {
					writePng(top, line.substring(4).trim());
				} else {
					SDKManager.callSDKFunction(line);
					AppRun.settle(QUIET_MS);
				}
				top = launchStarted(top);
			}
		}
	}

	/**
	 * Android would start the app's own activities that the app asked for (login screens, pay pages):
	 * they are started here, and the newest is the screen on top.
	 */
	private static Activity launchStarted(Activity top) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			ComponentName component = intent.resolveActivity(app.getPackageManager());
			if (component != null && app.getPackageName().equals(component.getPackageName())) {
				System.out.println("[screen] " + component.getClassName());
				top = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
				AppRun.settle(QUIET_MS);
			}
		}
		return top;
	}

	/** The screen on top: a dialog that shows, else the newest activity. */
	private static void writePng(Activity top, String file) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] " + file);
	}
}
