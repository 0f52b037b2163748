/*
 * A singleton over the default SharedPreferences holding the chosen city, the travel-mode flag and
 * the widget's background colour. Every read goes to the preferences, and setters use apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.jaldalin.weather.passport.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaldalin.weather.core.ApplicationContext;

/**
 * The user's settings, kept in the app's default SharedPreferences.
 */
public class UserConfig {
	private static final UserConfig instance = new UserConfig();

	public static UserConfig getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(ApplicationContext.mContext);
	}

	public String getCityName() {
		// Null, not empty, when unset; MainActivity treats both as no city.
		return preferences().getString("cityName", null);
	}

	public void setCityName(String cityName) {
		preferences().edit().putString("cityName", cityName).apply();
	}

	public boolean isTravelMode() {
		// Off until set; when on, MainActivity prefers the newest located city over the saved one.
		return preferences().getBoolean("travelMode", false);
	}

	/**
	 * The colour behind the widget; 0, transparent, until one is chosen.
	 */
	public int getWidgetBackground() {
		return preferences().getInt("widgetBackground", 0);
	}

	public void setWidgetBackground(int color) {
		preferences().edit().putInt("widgetBackground", color).apply();
	}
}
