package com.jalbedor.adsdk;

/**
 * Stand-in for the ad SDK's splash ad: the local file of its image.
 */
public class SplashADInfo {
	public String picLocalPath;
}
