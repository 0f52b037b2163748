package com.jalbedor.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the ad SDK's full-screen splash ad; the ad service is not rebuilt. The cached ad is
 * the image file AD_FILE in the app's files folder, if there is one. Shows and clicks are only
 * logged, and a click opens the ad's image for result.
 */
public class SplashFullScreenAD {
	public static final String AD_FILE = "splash_ad.png";

	private Activity activity;

	public SplashFullScreenAD(Activity activity) {
		this.activity = activity;
	}

	public SplashADInfo getSplashAD() {
		File file = new File(activity.getFilesDir(), AD_FILE);
		if (!file.isFile()) {
			return null;
		}
		SplashADInfo ad = new SplashADInfo();
		ad.picLocalPath = file.getPath();
		return ad;
	}

	public void clickSplashAD(SplashADInfo ad) {
		Log.i("snmi ad", "click " + ad.picLocalPath);
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(ad.picLocalPath))), 1);
	}

	public void sendSplashADShowLog(SplashADInfo ad) {
		Log.i("snmi ad", "show " + ad.picLocalPath);
	}
}
