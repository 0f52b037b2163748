/*
 * An app-wide constant array that holds no entries.
 */
package com.jaldalin.weather.core;

public class Constants {
	//首发渠道
	public static final String[] SHOUFAS = {};
}
