package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK, which can't be had here: only the call the app makes, doing nothing.
 */
public class ShareSDK {
	/**
	 * Empty here; the real call initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
