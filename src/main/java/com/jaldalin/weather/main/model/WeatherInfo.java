/*
 * Parses a server JSON object into sky, temperature range and PM2.5 text, and holds one shared
 * instance that MainActivity sets and that stays null until then.
 */
package com.jaldalin.weather.main.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city's weather as the weather server gives it. The current one is what the widget shows.
 */
public class WeatherInfo {
	private static WeatherInfo instance;

	private BaseWeather baseWeather;
	private String tmpRange;
	private String pm2;

	/**
	 * A missing key or a non-numeric skyId throws JSONException, which WeatherDataService wraps as
	 * WeatherException.
	 */
	public WeatherInfo(JSONObject json) throws JSONException {
		baseWeather = new BaseWeather(json.getString("sky"), json.getInt("skyId"));
		tmpRange = json.getString("tmpRange");
		pm2 = json.getString("pm2");
	}

	public static WeatherInfo getInstance() {
		return instance;
	}

	public static void setInstance(WeatherInfo weatherInfo) {
		instance = weatherInfo;
	}

	public BaseWeather getBaseWeather() {
		return baseWeather;
	}

	public String getTmpRange() {
		return tmpRange;
	}

	public String getPM2() {
		return pm2;
	}
}
