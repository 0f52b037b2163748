package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for an analytics SDK, which can't be had here: only the call the app makes, doing nothing.
 */
public class TCAgent {
	/**
	 * Empty here; the real call initializes the SDK.
	 */
	public static void init(Context context) {
	}
}
