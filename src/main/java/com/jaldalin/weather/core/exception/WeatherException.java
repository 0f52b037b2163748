/*
 * Wraps the I/O or JSON failure behind a weather request as a checked exception.
 */
package com.jaldalin.weather.core.exception;

public class WeatherException extends Exception {
	public WeatherException(Throwable cause) {
		super(cause);
	}
}
