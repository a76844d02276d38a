package com.alritra.framework.util;

/**
 * 参数校验
 */
public class Validator {
	/**
	 * A string is valid when it is not null and holds more than white space.
	 */
	public static boolean isValidString(String str) {
		// Trim strips every char at or below U+0020, so tabs and newlines also count as blank.
		return null != str && str.trim().length() > 0;
	}
}
