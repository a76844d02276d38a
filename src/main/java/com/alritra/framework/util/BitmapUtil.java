package com.alritra.framework.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/**
	 * Writes the bitmap as a JPEG (quality 90) to the path, replacing any file there.
	 */
	public static void savePic(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// Closed in finally so that a failed compress or flush does not leave the file open.
			out.close();
		}
	}
}
