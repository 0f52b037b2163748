/*
 * A singleton that stores the city history as one newline-joined string under the key historyCity.
 * getCities splits it into a fresh mutable list, and add rewrites the whole string with the city
 * moved to the front.
 */
package com.jaldalin.weather.main.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jaldalin.weather.core.ApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cities the user has been in, newest first and without repeats, kept in the app's default
 * SharedPreferences.
 */
public class HistoryCity {
	private static final HistoryCity instance = new HistoryCity();

	public static HistoryCity getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(ApplicationContext.mContext);
	}

	public List<String> getCities() {
		// Nothing saved gives an empty list, as TextUtils.split returns no elements for an empty
		// string; the ArrayList copy is needed because Arrays.asList cannot grow or shrink.
		return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences().getString("historyCity", ""), "\n")));
	}

	/**
	 * Synchronized so two adds in this process cannot both read the old list and overwrite each
	 * other.
	 */
	public synchronized void add(String city) {
		List<String> cities = getCities();
		// Example: [北京, 上海] plus 上海 gives [上海, 北京].
		cities.remove(city);
		cities.add(0, city);
		preferences().edit().putString("historyCity", TextUtils.join("\n", cities)).apply();
	}
}
