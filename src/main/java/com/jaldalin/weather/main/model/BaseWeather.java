/*
 * An immutable pair of a sky description and its numeric id, built from the server's fields.
 */
package com.jaldalin.weather.main.model;

public class BaseWeather {
	private String sky;
	private int skyId;

	public BaseWeather(String sky, int skyId) {
		this.sky = sky;
		this.skyId = skyId;
	}

	public String getSky() {
		return sky;
	}

	public int getSkyId() {
		return skyId;
	}
}
