/*
 * Keeps the running Application in the static mContext once onCreate runs, so code with no Context
 * of its own (the preference helpers, the weather service) can reach resources, preferences and
 * manifest meta-data.
 */
package com.jaldalin.weather.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationContext extends Application {
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	/**
	 * The release channel, from the manifest's "channel" meta-data.
	 */
	public static String getChannel() {
		// Valid only after onCreate has set mContext; an unknown package name gives an empty
		// channel.
		try {
			return mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("channel");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
