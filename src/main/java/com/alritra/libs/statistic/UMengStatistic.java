package com.alritra.libs.statistic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计：游戏场景，点击和计时事件
 */
public class UMengStatistic {
	/**
	 * Set only by init; events sent before init pass a null context.
	 */
	private static Context context_;

	public static void init(Context context) {
		context_ = context;
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
	}

	/** 点击事件 */
	public static void onEvent(String eventId, Map<String, String> params) {
		// A null or empty map is sent as a plain event without attributes.
		if (params == null || params.isEmpty()) {
			MobclickAgent.onEvent(context_, eventId);
		} else {
			MobclickAgent.onEvent(context_, eventId, params);
		}
	}

	/** 计时事件，duration 毫秒 */
	public static void onEventValue(String eventId, Map<String, String> params, int duration) {
		// Unlike onEvent, params are passed on even when null or empty.
		MobclickAgent.onEventValue(context_, eventId, params, duration);
	}
}
