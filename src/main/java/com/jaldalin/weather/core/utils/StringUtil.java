/*
 * Removes each character the regex \s matches, form feeds and vertical tabs included.
 */
package com.jaldalin.weather.core.utils;

public class StringUtil {
	/**
	 * The string without its whitespace: spaces, tabs and line breaks.
	 */
	public static String replaceBlank(String str) {
		return str.replaceAll("\\s", "");
	}
}
