package com.alritra.main;

import static com.alritra.main.AppRun.answer;
import static com.alritra.main.AppRun.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The FrameworkHelper calls that the Unity script makes, on the app started as Android starts it; their
 * results reach the script as messages named for the result hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkHelperTest {
	/**
	 * The game is started fresh before each test and torn down after it, so no activity carries
	 * from one test to the next.
	 */
	private ActivityController<GameActivity> game;
	private Application app;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		game = AppRun.start(true, null);
	}

	@After
	public void endApp() {
		// Pause, stop and destroy follow the order in which Android takes an activity down.
		game.pause().stop().destroy();
	}

	@Test
	public void systemInfoFilesAssetsDisplayAndMetaData() throws Exception {
		JSONObject info = new JSONObject(FrameworkHelper.gatherStaticSysInfo());
		assertEquals("android", info.getString("os"));
		assertEquals(132, new JSONObject(FrameworkHelper.getGameConfig()).getInt("gameId"));
		assertTrue(FrameworkHelper.getDisplayWidth() > 0 && FrameworkHelper.getDisplayHeight() > 0);
		assertEquals("100001", FrameworkHelper.getMetaDataValue("mintegral.sdk.appId"));
		// A meta-data key that is not there gives an empty string, not null.
		assertEquals("", FrameworkHelper.getMetaDataValue("no.such.key"));

		assertTrue(FrameworkHelper.readFromResource("src/frame.json").contains("gameConfigPath"));
		assertTrue(new String(FrameworkHelper.getFileData("src/game_config.json"), "UTF-8").contains("\"gameId\": 132"));
		// A file that is not there gives null rather than an empty array.
		assertNull(FrameworkHelper.getFileData("src/none.json"));
		String dir = FrameworkHelper.getWritablePath(false) + "/saves";
		assertTrue(FrameworkHelper.createDir(dir));
		assertTrue(FrameworkHelper.createFile(dir + "/round1.dat"));
		// listSubFiles gives bare file names, not full paths.
		assertArrayEquals(new String[]{"round1.dat"}, FrameworkHelper.listSubFiles(dir));
		assertTrue(FrameworkHelper.deleteFile(dir + "/round1.dat"));
		// Once its last file is deleted, the folder lists as an empty array, not null.
		assertEquals(0, FrameworkHelper.listSubFiles(dir).length);
	}

	@Test
	public void anAlertAnswersTheButtonPressed() throws Exception {
		FrameworkHelper.showAlert("提示", "网络断开", "取消", "重试", "");
		AppRun.settle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button carries the second label given, so it answers with index 1.
		assertEquals(1, answer("onClickedAlertButton").getInt("buttonIndex"));
	}

	@Test
	public void anSmsIsSentAndItsResultAnswered() throws Exception {
		// Robolectric's package manager has no telephony feature until one is set, so it is set
		// before canSendSMS is asked.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(FrameworkHelper.canSendSMS());
		FrameworkHelper.sendSMS("来打麻将", "10086");
		AppRun.settle(100);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("来打麻将", sent.getText());
		// The sent intent is fired here by hand, as the radio would fire it; RESULT_OK comes back
		// to the script as status 0.
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		assertEquals(0, answer("onSendSMSResult").getInt("status"));
	}

	@Test
	public void vibrateAndCancel() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern is passed as a space-separated string of milliseconds and arrives as {100,
		// 200, 300}; -1 gives no repeat.
		FrameworkHelper.vibrate("100 200 300", -1);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertArrayEquals(new long[]{100, 200, 300}, shadowOf(vibrator).getPattern());
		FrameworkHelper.cancelVibrate();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void aLocalNotificationShowsWhenDueAndItsClickReachesTheGame() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The time is read before the push, so a 60 s delay must put the trigger at least now +
		// 60000 ms.
		long now = System.currentTimeMillis();
		FrameworkHelper.pushLocalNotification("体力已满", "全民麻将", 60);
		assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime >= now + 60000);

		// Taking the next alarm and sending its operation stands in for the alarm coming due.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		AppRun.settle(100);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("体力已满", shadowOf(shown).getContentText());
		shown.contentIntent.send();
		JSONObject info = new JSONObject(answer("onHandleLocalNotification").getString("info"));
		assertEquals("全民麻将", info.getString("title"));

		FrameworkHelper.pushLocalNotificationsAtRegularTime("签到", "全民麻将", 10, 3600);
		// The interval is given in seconds, so 3600 s is scheduled as 3600000 ms.
		assertEquals(3600000, shadowOf(alarms).peekNextScheduledAlarm().interval);
		FrameworkHelper.cancelAllLocalNotifications();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void theClipboardTextReachesTheGame() throws Exception {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "房间号 8848"));
		FrameworkHelper.getDataFromClipboard();
		assertEquals("房间号 8848", answer("onFinishGetDataFromClipboard").getString("data"));
	}

	@Test
	public void cameraPhotoPickAndAvatarAnswerWithTheirPictures() throws Exception {
		GameActivity activity = game.get();
		// Robolectric resolves no activity for an intent until one is registered, so a camera and
		// a gallery are registered first.
		installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		installApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery");
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		String dir = FrameworkHelper.getWritablePath(false);

		// the camera's picture is saved in the folder given
		FrameworkHelper.openCamera(dir);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The camera answers with a Bitmap in the "data" extra.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		JSONObject shot = answer("onFinishOpenCamera");
		assertTrue(shot.getBoolean("success"));
		assertTrue(new File(shot.getString("address")).exists());

		// a picture from the gallery, cropped, is saved in the folder given
		File picked = new File(dir, "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String album = dir + "/album";
		assertTrue(FrameworkHelper.createDir(album));
		FrameworkHelper.pickAndResavePhoto(album);
		// The first activity started is the picker; its answer makes the helper start a crop next.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		JSONObject resaved = answer("onFinishPickResave");
		assertTrue(resaved.getBoolean("success"));
		assertTrue(resaved.getString("address").startsWith(album));

		// the avatar: the crop writes where the app asked, and that picture becomes the head
		send("{\"cmd\":\"loginByType\",\"type\":\"tyGuest\"}", "login_success_ret");
		AppRun.settle(200);
		FrameworkHelper.setUserCustomAvatar();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// This crop is given EXTRA_OUTPUT, so the test writes the picture there itself and answers
		// with an empty intent.
		File head = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(head)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(answer("set_user_avatar_success_ret").getString("purl").contains("/pic/"));
	}

	@Test
	public void aLifePictureTheGalleryGivesNoFilePathForIsNotPosted() {
		GameActivity activity = game.get();
		FrameworkHelper.postLifePic();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// no content provider answers this address, so its query finds nothing
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/images/1")));
		// A pick that yields no file path is dropped without ending the game.
		assertFalse(activity.isFinishing());
	}

	/** A phone's camera or gallery app, which answers the intent. */
	private void installApp(Intent intent, String packageName) {
		// The package name is set on both the activity and its application info for the resolved
		// app.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".Main";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(intent, app);
	}
}
