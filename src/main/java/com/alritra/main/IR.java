/*
 * Re-exports resource ids from the imported R class under IR, so code in this package refers to
 * IR.string and IR.drawable names instead of that R directly. Each field copies the R id of the
 * same name. GameActivity reads bi_server_url, cut_image_error and cut_image_cancel, and the
 * style, attr and anim groups are empty.
 */
package com.alritra.main;

import com.alritra.fishframework.R;

/*
 * Resource ids of R for package main
 */
public final class IR
{
	/**
	 * An empty group; it keeps the IR.style name available, as attr and anim below do, without any
	 * members.
	 */
	public static final class style
	{
	}
	
	/**
	 * String ids under the same names as in R.string. Each field refers directly to R, so removing
	 * or renaming a string resource breaks the matching field at compile time.
	 */
	public static final class string
	{
		public static final int app_name = R.string.app_name;
		public static final int alert_title = R.string.alert_title;
		public static final int alert_button = R.string.alert_button;
		/**
		 * Shown in a toast when the crop activity returns a null intent.
		 */
		public static final int cut_image_cancel = R.string.cut_image_cancel;
		/**
		 * Shown in a toast when the crop result holds extras but no bitmap.
		 */
		public static final int cut_image_error = R.string.cut_image_error;
		public static final int WXAPPID = R.string.WXAPPID;
		public static final int WXAPPKEY = R.string.WXAPPKEY;
		public static final int alicode_tip = R.string.alicode_tip;
		public static final int jpush_appkey = R.string.jpush_appkey;
		public static final int version = R.string.version;
		public static final int uninstall_url = R.string.uninstall_url;
		public static final int ty_server_url = R.string.ty_server_url;
		public static final int forceExit = R.string.forceExit;
		public static final int hideLocalAccount = R.string.hideLocalAccount;
		public static final int alritra_third_exit = R.string.alritra_third_exit;
		public static final int alritra_all_sdk = R.string.alritra_all_sdk;
		public static final int alritra_login_sdk = R.string.alritra_login_sdk;
		public static final int alritra_thirdLogin = R.string.alritra_thirdLogin;
		public static final int alritra_pay_sdk = R.string.alritra_pay_sdk;
		public static final int alritra_product = R.string.alritra_product;
		public static final int alritra_main_channel = R.string.alritra_main_channel;
		public static final int alritra_sub_channel = R.string.alritra_sub_channel;
		public static final int alritra_version_number = R.string.alritra_version_number;
		public static final int alritra_build_number = R.string.alritra_build_number;
		public static final int alritra_appId = R.string.alritra_appId;
		public static final int alritra_appKey = R.string.alritra_appKey;
		public static final int alritra_clientId = R.string.alritra_clientId;
		public static final int alritra_packageName = R.string.alritra_packageName;
		public static final int alritra_gameName = R.string.alritra_gameName;
		public static final int alritra_subGameName = R.string.alritra_subGameName;
		public static final int alritra_channelName = R.string.alritra_channelName;
		public static final int alritra_versionName = R.string.alritra_versionName;
		public static final int single_login = R.string.single_login;
		public static final int protocol_url = R.string.protocol_url;
		public static final int alritra_third_properties = R.string.alritra_third_properties;
		public static final int alritra_pay_properties = R.string.alritra_pay_properties;
		public static final int third_with_single = R.string.third_with_single;
		public static final int alritra_login_tips = R.string.alritra_login_tips;
		public static final int alritra_passwd_login = R.string.alritra_passwd_login;
		public static final int screen_orientation = R.string.screen_orientation;
		public static final int alritra_cloudId = R.string.alritra_cloudId;
		public static final int alritra_gameId = R.string.alritra_gameId;
		public static final int alritra_login_lotteries = R.string.alritra_login_lotteries;
		public static final int enable_splash = R.string.enable_splash;
		/**
		 * Read in GameActivity.onCreate to set the BI server before the base activity is created.
		 */
		public static final int bi_server_url = R.string.bi_server_url;
	}
	
	/**
	 * Drawable ids under the same names as in R.drawable.
	 */
	public static final class drawable
	{
		public static final int icon = R.drawable.icon;
		public static final int splash_alritra = R.drawable.splash_alritra;
	}
	
	public static final class attr
	{
	}
	
	public static final class anim
	{
	}
}
