package com.alritra.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilTest {

	@Test
	public void carrierTypeFromOperatorCode() {
		// The carrier comes from the five-digit operator code, as these three show.
		assertEquals(CarrierType.CHINA_MOBILE, CarrierType.toCarrierType("46007"));
		assertEquals(CarrierType.CHINA_UNICOM, CarrierType.toCarrierType("46006"));
		assertEquals(CarrierType.CHINA_TELECOM, CarrierType.toCarrierType("46011"));
		assertEquals("中国电信", CarrierType.toString(CarrierType.CHINA_TELECOM));
		// a whole IMSI, an empty code and none are all unknown
		assertEquals(CarrierType.UNKNOWN_CARRIER, CarrierType.toCarrierType("460001234567890"));
		// A code of only whitespace is unknown too.
		assertEquals(CarrierType.UNKNOWN_CARRIER, CarrierType.toCarrierType(" "));
		// Null also maps to UNKNOWN_CARRIER, whose name is UNKNOWN_CARRIER_NAME.
		assertEquals(CarrierType.UNKNOWN_CARRIER_NAME, CarrierType.toString(CarrierType.toCarrierType(null)));
	}

	@Test
	public void gameConfigIsReadFromAssetsUnlessDownloaded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FileManager files = FileManager.getInstance();
		JSONObject frame = new JSONObject(files.readFileFromAssetsWithContext(context, "src/frame.json"));
		// The game config path is read from frame.json itself, not fixed here.
		JSONObject game = new JSONObject(files.readFileFromAssetsWithContext(context, frame.getString("gameConfigPath")));
		assertEquals(132, game.getInt("gameId"));
		// A missing asset reads as "" rather than throwing.
		assertEquals("", files.readFileFromAssetsWithContext(context, "src/none.json"));

		// a file of the downloaded resources comes first
		File downloaded = new File(files.getGameResourcesPath(context) + "src/frame.json");
		// mkdirs is false when the directories already exist, so this requires that no earlier
		// write left them.
		assertTrue(downloaded.getParentFile().mkdirs());
		try (FileWriter writer = new FileWriter(downloaded)) {
			writer.write("{\"gameConfigPath\":\"src/other.json\"}");
		}
		// The context-less read below needs the context set first.
		files.setContext(context);
		// The downloaded file wins over the asset with the same path.
		assertEquals("src/other.json", new JSONObject(files.readFileFromAssets("src/frame.json")).getString("gameConfigPath"));
	}
}
