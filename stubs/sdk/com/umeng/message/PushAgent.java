package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the push SDK, which can't be had here: only the calls the app makes, doing nothing.
 */
public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	/**
	 * Registers nothing for push, unlike the SDK.
	 */
	public void enable() {
	}
}
