package com.jalbedor.adsdk;

/**
 * Stand-in for the ad SDK's log, which hands on to android.util.Log.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
