/*
 * Each call builds a path, prefixes the weather_server string, makes an HTTP GET and returns the
 * reply's first line; loadWeather then parses that line as JSON. Needs ApplicationContext.mContext
 * set.
 */
package com.jaldalin.weather.main.service.impl;

import com.jaldalin.weather.R;
import com.jaldalin.weather.core.ApplicationContext;
import com.jaldalin.weather.core.exception.WeatherException;
import com.jaldalin.weather.main.model.WeatherInfo;
import com.jaldalin.weather.main.service.IWeatherDataService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the weather server, whose address is the weather_server string, over HTTP.
 */
public class WeatherDataService implements IWeatherDataService {
	@Override
	public String loadCity(Double latitude, Double longitude) throws WeatherException {
		// Doubles are written with toString, e.g. 31.3 and 121.4 give /city?lat=31.3&lon=121.4.
		return get("/city?lat=" + latitude + "&lon=" + longitude);
	}

	@Override
	public WeatherInfo loadWeather(String cityName) throws WeatherException {
		try {
			// The city is form-encoded as UTF-8, so spaces become + and Chinese names become
			// percent-escaped bytes.
			return new WeatherInfo(new JSONObject(get("/weather?city=" + URLEncoder.encode(cityName, "UTF-8"))));
		} catch (JSONException | IOException e) {
			throw new WeatherException(e);
		}
	}

	private String get(String path) throws WeatherException {
		try {
			URL url = new URL(ApplicationContext.mContext.getString(R.string.weather_server) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				// Any status other than 200 counts as a failure and is wrapped with the URL and
				// code.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException(url + ": HTTP " + connection.getResponseCode());
				}
				// Only the first line is read, so the reply must fit on one line; an empty body
				// gives null.
				return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).readLine();
			} finally {
				// Runs after both a normal return and a throw, so the connection is always
				// released.
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new WeatherException(e);
		}
	}
}
