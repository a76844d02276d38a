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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (README): the stand-in servers, then the app as Android starts it (AppContext, the
 * launcher intent to EnterActivity, which goes on to GameActivity), then the Unity script's part: each
 * line of the command file (-Dcommands, "-" for standard input) is a JSON command handed to
 * SDKManager.callSDKFunction on the main thread, and every message back to Unity is printed as
 * "[Unity] ...", with the app's log. Three more kinds of line: "wait <ms>" lets the app run that long,
 * "png <file>" writes the screen on top as a PNG, "call <method> <arg>..." calls a static method of
 * FrameworkHelper as the Unity script does and prints what it returns (an argument in double quotes
 * may hold spaces or be empty). Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * How long without a message to Unity counts as the app having answered a line.
	 */
	private static final long QUIET_MS = 1500;
	/** A word of a call line: one in double quotes may hold spaces, or be empty. */
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|\\S+");

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		// -Ddeny=true starts with the permissions denied. getBoolean is false when the property is
		// unset, so they are granted by default.
		Activity top = AppRun.start(!Boolean.getBoolean("deny"), null).get();
		AppRun.settle(QUIET_MS);

		String commands = System.getProperty("commands", "-");
		try (BufferedReader in = new BufferedReader("-".equals(commands)
				? new InputStreamReader(System.in) : new FileReader(commands))) {
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				// Blank lines and # lines are skipped and not echoed.
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				if (line.startsWith("wait ")) {
					AppRun.settle(Long.parseLong(line.substring(5).trim()));
				} else if (line.startsWith("png ")) {
					writePng(top, line.substring(4).trim());
				} else if (line.startsWith("call ")) {
					List<String> words = new ArrayList<>();
					for (Matcher word = WORD.matcher(line.substring(5)); word.find(); ) {
						// Group 1 is the text inside the quotes, so "" gives an empty argument.
						words.add(word.group(1) != null ? word.group(1) : word.group());
					}
					try {
						System.out.println("[call] " + call(words.toArray(new String[0])));
					} catch (Exception e) {
						// Prints the innermost cause. invoke wraps the method's exception, and
						// FutureTask.get wraps it again.
						Throwable cause = e;
						while (cause.getCause() != null) {
							cause = cause.getCause();
						}
						System.out.println("[call] failed: " + cause);
					}
					AppRun.settle(QUIET_MS);
				} else {
					SDKManager.callSDKFunction(line);
					AppRun.settle(QUIET_MS);
				}
				// After every line, the screens the app asked for are started, and the newest
				// becomes the one png writes.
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
		// Drains every pending intent. Ones that resolve to another package are dropped.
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

	/**
	 * The FrameworkHelper method of that name and number of arguments, called with the words converted
	 * to its parameter types. Unity calls it from a thread of its own, and some of these methods wait
	 * for the UI thread, so it runs on a thread of its own while the main looper runs until it returns.
	 */
	private static Object call(String[] words) throws Exception {
		for (Method method : FrameworkHelper.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			// Takes the first public method with this name and argument count. Among overloads
			// with the same count, getMethods order decides, and that order is unspecified.
			if (method.getName().equals(words[0]) && types.length == words.length - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String word = words[i + 1];
					// Only int, double and boolean are converted; any other type gets the word as
					// a String. Boolean.valueOf is false for anything but "true", in any case.
					args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == double.class ? Double.valueOf(word)
							: types[i] == boolean.class ? (Object) Boolean.valueOf(word) : word;
				}
				FutureTask<Object> task = new FutureTask<>(() -> method.invoke(null, args));
				new Thread(task).start();
				// The main looper keeps running while the call waits for the UI thread. A call
				// made on the main thread itself would never get that work done.
				while (!task.isDone()) {
					AppRun.settle(10);
				}
				Object result = task.get();
				// A void method prints "done", and an array prints its elements.
				return method.getReturnType() == void.class ? "done"
						: result instanceof Object[] ? Arrays.toString((Object[]) result) : result;
			}
		}
		return "FrameworkHelper has no " + words[0] + " with " + (words.length - 1) + " arguments";
	}

	/** The screen on top: a dialog that shows, else the newest activity. */
	private static void writePng(Activity top, String file) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
		// A view not yet laid out measures 0. createBitmap needs at least 1 × 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] " + file);
	}
}
