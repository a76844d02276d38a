package com.talnevan.uuid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UUIDUtilTest {

	@Test
	public void androidIdOfTheDeviceOrEmpty() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UUIDUtil util = new UUIDUtil();
		util.init(activity);
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// A null id gives an empty string, not null.
		assertEquals("", util.GetAndroidId());
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// A set id comes back as stored.
		assertEquals("9774d56d682e549c", util.GetAndroidId());
	}
}
