/*
 * Wraps android.util.Log so that every level, and an alert dialog, passes through one on/off
 * switch; init stores the Context the dialog needs.
 */
package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 封装了日志接口，确保了全平台打印日志的风格
 * 1. 输出到android控制台
 * 2. 弹出Alter框 
 */
public class Log {
	/**
	 * Starts false by default, so nothing is printed or shown until it is set to true.
	 */
	private static boolean	isPrintLog_; //是否打印日志
	private static Context	context_ = null;
	
	/**
	 * 初始化Log
	 * @param context
	 */
	public static void init(Context context) {
		// A null argument is ignored, which keeps any earlier context.
		if (null != context) {
			context_ = context;
		}
	}
	
	public static void e(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable th) {
		if (isPrintLog_) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable th) {
		if (isPrintLog_) {
			android.util.Log.w(tag, th);
		}
	}

	public static void w(String tag, String msg, Throwable th) {
		if (isPrintLog_) {
			android.util.Log.w(tag, th);
		}
	}

	public static void i(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable th) {
		if (isPrintLog_) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable th) {
		if (isPrintLog_) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void Alert(String title, String message) {
		// Without a context the alert falls back to an info log, which is itself gated by
		// isPrintLog_. With a context, an OK/Cancel dialog is shown only when printing is on, and
		// neither button has a listener, so each one only closes it.
		if (null == context_) {
			i(title, message);
		}
		else {
			if (!isPrintLog_) {
				return;
			}
			
			new AlertDialog.Builder(context_)
			.setTitle(title)			
			.setMessage(message)									
			.setPositiveButton("OK", null)
			.setNegativeButton("Cancel", null)
			.show();
		}
	}
}
