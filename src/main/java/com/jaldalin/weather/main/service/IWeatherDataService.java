/*
 * Two weather lookups, a coordinate to a city name and a city name to its parsed weather; every
 * failure comes out as WeatherException.
 */
package com.jaldalin.weather.main.service;

import com.jaldalin.weather.core.exception.WeatherException;
import com.jaldalin.weather.main.model.WeatherInfo;

public interface IWeatherDataService {
	/**
	 * The name of the city at this point.
	 */
	String loadCity(Double latitude, Double longitude) throws WeatherException;

	WeatherInfo loadWeather(String cityName) throws WeatherException;
}
