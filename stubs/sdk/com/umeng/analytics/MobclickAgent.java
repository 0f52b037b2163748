package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for an analytics SDK, which can't be had here: only the call the app makes, doing nothing.
 */
public class MobclickAgent {
	/**
	 * Empty here; the real call fetches online configuration.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
